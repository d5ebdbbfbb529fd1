/*
 * Base activity for the selfie screens. myOnCreate registers for the RECEIVER_SELFIEUS action and
 * caches the loading overlay and two colours. The class also offers tab-button styling, bitmap
 * recycling and SaveTask, which writes a PNG off the UI thread. SaveTask captures the bitmap in
 * onPreExecute on the UI thread, compresses and writes it in doInBackground, then recycles it in
 * onPostExecute. Its listener is called from the background thread, so callers touching views must
 * post back to the main thread.
 */
package com.telvofen.cr7selfie.selfieus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvofen.cr7selfie.MainActivity;
import com.telvofen.cr7selfie.R;

import java.io.File;
import java.io.FileOutputStream;

public class MainSelfieUs extends MainActivity {

    public static final String ARG_USER = "user";
    public static final String ARG_PUPPET = "puppet";
    public static final String ARG_ID_PIC= "idPic";

    /**
     * This is the same action that MainShare.onClickMenu broadcasts.
     */
    protected static final String RECEIVER_SELFIEUS = "com.telvofen.cr7selfie.RECEIVER_SELFIEUS";

    protected FrameLayout layoutLoading;
    protected int idPic;

    protected int orange;
    protected int white;

    protected void myOnCreate() {

        registerReceiver(RECEIVER_SELFIEUS);
        layoutLoading = (FrameLayout) findViewById(R.id.layout_loading);

        white = ContextCompat.getColor(this, R.color.white);
        orange = ContextCompat.getColor(this, R.color.orange);
    }

    public void onClickNext(View view) {}

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * drawables needs at least four ids (left, top, right, bottom). A 0 in any slot draws nothing
     * on that side.
     */
    protected void setTabButton(Button btn, int color, int type, int[] drawables) {
        btn.setTextColor(color);
        btn.setInputType(type);
        btn.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    protected void setTabButton(Button btn, int color, int type) {
        setTabButton(btn, color, type, new int[]{0,0,0,0});
    }

    /**
     * Only BitmapDrawable contents are recycled, and any exception is ignored. After this call the
     * view must not draw that bitmap again.
     */
    protected void recycleBitmap(ImageView imageView) {
        if(imageView != null) {
            Drawable d = imageView.getDrawable();
            if (d instanceof BitmapDrawable) {
                try {
                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                } catch (Exception e) {
                }
            }
        }
    }

    protected class SaveTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;
        private final View view;
        private String fileName;
        private String location;
        private final OnPictureSavedListener mListener;

        public static final String FILES = "files";
        public static final String EXTERNAL = "external";
        public static final String CACHE = "cache";

        /**
         * A task built this way has no bitmap until onPreExecute captures the view on the UI
         * thread.
         */
        public SaveTask(View view, String fileName, String location, OnPictureSavedListener listener) {
            this.view = view;
            this.fileName = fileName;
            this.location = location;
            mListener = listener;

            bitmap = null;
        }

        /**
         * The task takes over the given bitmap, since onPostExecute recycles it after saving.
         */
        public SaveTask(Bitmap bitmap, String fileName, String location, OnPictureSavedListener listener) {
            view = null;
            this.fileName = fileName;
            mListener = listener;

            this.bitmap = bitmap;

            this.location = location;

        }

        @Override
        protected void onPreExecute() {
            // An ImageView is drawn into a new ARGB_8888 bitmap of its current size, so it must
            // already be laid out; a zero width or height makes createBitmap throw. Other views
            // use their drawing cache.
            if(view != null)
                if(view instanceof ImageView) {
                    bitmap = Bitmap.createBitmap(view.getWidth(),
                            view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);
                } else {
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    bitmap = view.getDrawingCache();
                }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the write finishes. It recycles the bitmap that was
            // saved and clears the view's drawing cache.
            if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            if(view != null) {
                view.setDrawingCacheEnabled(false);
                view.destroyDrawingCache();
            }
            callGarbageCoolector();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Failures are printed and swallowed. In that case the listener is not called and the
            // caller gets no signal.
            try {
                saveImage(bitmap, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private void saveImage(Bitmap bitmap, String fileName) {
            String rootPath;
            // FILES picks internal storage and EXTERNAL picks the public DCIM folder; any other
            // value, null aside, falls to the cache dir. A "cr7selfie" subfolder is always
            // appended.
            if (location.equals(FILES)) rootPath = getFilesDir().getAbsolutePath();
            else if(location.equals(EXTERNAL)) rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            else rootPath = getCacheDir().getAbsolutePath();
            rootPath += File.separator + "cr7selfie" + File.separator;

            File mFile = new File(rootPath, fileName + ".png");
            File mFolder = new File(rootPath);
            if(!(mFolder.exists() && mFolder.isDirectory())) {
                mFolder.mkdirs();
            }
            try {
                // If the file already exists, createNewFile just returns false and the stream
                // overwrites it.
                mFile.createNewFile();
                FileOutputStream ostream = new FileOutputStream(mFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    ostream.flush();
                } finally {
                    ostream.close();
                }

                // Reached only after a complete write, and on the background thread.
                mListener.onPictureSaved(mFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnPictureSavedListener {
        void onPictureSaved(String filename);
    }
}
