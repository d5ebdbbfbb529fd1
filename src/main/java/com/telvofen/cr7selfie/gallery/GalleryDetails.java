/*
 * Pages through the picture paths handed over by the gallery grid, one full-screen image per page,
 * and lets the user save, share, upload or delete the page in view. Every action reads the current
 * page through pager.getCurrentItem() as an index into pics. Save and share capture the pager's
 * drawing cache as the bitmap, so what the pager shows is what gets written or sent. Deleting
 * removes the file and returns its path with RESULT_OK so the grid can drop it.
 */
package com.telvofen.cr7selfie.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.common.MyAlertDialog;
import com.telvofen.cr7selfie.selfieus.MainSelfieUs;
import com.telvofen.cr7selfie.selfieus.MainShare;

import java.io.File;
import java.util.List;

public class GalleryDetails extends MainShare {

    public static final String ARG_POSITION = "position";
    public static final String ARG_PICS = "pics";

    private List<String> pics;

    private ViewPager pager;

    private MyAlertDialog dialogDelete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_details);

        myOnCreate();

        setToolBar(R.drawable.ic_action_gallery, R.string.gallery, false);

        // Stays 0 when the intent carries no bundle, and getInt also returns 0 when the key is
        // absent.
        int position = 0;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(Intent.EXTRA_INTENT);

            if (bundle != null) {
                pics = bundle.getStringArrayList(ARG_PICS);
                position = bundle.getInt(ARG_POSITION);
            }
        }

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MyPagerAdapter(this));
        pager.setCurrentItem(position);

        dialogDelete = new MyAlertDialog(this, R.string.delete_photo, R.string.sure_delete_photo,
                R.string.delete, R.string.cancel) {

            @Override
            public void onClickOrange() {
                // The path is read again below for the result from the same current page, so the
                // reported path is the file just deleted.
                File file = new File(pics.get(pager.getCurrentItem()));
                file.delete();

                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                // ARG_PATH must match the key Gallery reads in onActivityResult to drop the entry.
                bundle.putString(ARG_PATH, pics.get(pager.getCurrentItem()));
                returnIntent.putExtra(Intent.EXTRA_INTENT, bundle);
                GalleryDetails.this.setResult(Activity.RESULT_OK, returnIntent);
                dismiss();
                GalleryDetails.this.finish();
            }

            @Override
            public void onClickGray() {
                dismiss();
            }
        };
    }

    @Override
    protected void onDestroy() {

        pager.setDrawingCacheEnabled(true);
        pager.buildDrawingCache();

        super.onDestroy();
    }

    @Override
    public void onClickSave(View v) {

        layoutLoading.setVisibility(View.VISIBLE);

        // Takes the name after the last "/", e.g. "/a/b/p_042.jpg" gives "p_042.jpg", and the
        // saved copy keeps that name.
        String fileName = pics.get(pager.getCurrentItem())
                .substring(pics.get(pager.getCurrentItem()).lastIndexOf("/") + 1);

        // Generate bitmap
        pager.setDrawingCacheEnabled(true);
        pager.buildDrawingCache();
        Bitmap bitmap = pager.getDrawingCache();

        MainSelfieUs.SaveTask saveTask = new MainSelfieUs.SaveTask(
                bitmap, fileName, SaveTask.EXTERNAL,
                new MainSelfieUs.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(String path) {
                        // The saved path is not used; completion is only signalled by an empty
                        // message with what = 1 to mUiHandler.
                        mUiHandler.sendEmptyMessage(1);
                    }
                });
        saveTask.execute();
    }

    @Override
    protected void onPicSuccessfullySaved() {
        // The cache was enabled for the capture in onClickSave; turning it off and destroying it
        // after the save releases that bitmap.
        pager.setDrawingCacheEnabled(false);
        pager.destroyDrawingCache();
        super.onPicSuccessfullySaved();
    }

    @Override
    protected void onClickConfirmShare() {
        // Same capture as in onClickSave, done just before sharePic so the shared bitmap shows the
        // current page.
        pager.setDrawingCacheEnabled(true);
        pager.buildDrawingCache();

        sharePic(pager.getDrawingCache());

        super.onClickConfirmShare();
    }

    public void onClickDelete(View v) {
        dialogDelete.show();
    }

    @Override
    public void onClickSend(View v) {

        // Set path pic and id pic
        int position = pager.getCurrentItem();
        String path = pics.get(position);
        ws_uploadPhoto.setPath(path);

        // For "/a/b/p_042.jpg" the name is "p_042.jpg", its last "_" is at 1, substring(2, 5) is
        // "042" and the id is 42. The name needs at least three characters after its last
        // underscore, all digits, or this throws.
        String idString = path.substring(path.lastIndexOf("/") + 1);
        idString = idString.substring(idString.lastIndexOf("_") + 1, idString.lastIndexOf("_") + 4);
        int id = Integer.valueOf(idString);
        ws_uploadPhoto.setPhotoId(id);

        super.onClickSend(v);
    }

    private class MyPagerAdapter extends PagerAdapter {
        private Context context;

        public MyPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page decodes its file at full size when created; destroyItem recycles that
            // bitmap when the pager drops the page.
            ImageView view = new ImageView(context);
            view.setImageBitmap(BitmapFactory.decodeFile(pics.get(position)));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            recycleBitmap((ImageView)view);
            container.removeView((ImageView) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }
    }
}
