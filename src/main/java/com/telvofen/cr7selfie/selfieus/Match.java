/*
 * Shows the user's photo beside the selected character so the two can be lined up by touch, then
 * hands both pictures to the adjust screen. The user photo is decoded, scaled so its shorter side
 * equals rectWidth, mirrored when its path contains "FT", and rotated from its EXIF tag plus a
 * remapped screen rotation. The two tab buttons switch which character `selected` points at. Next
 * saves both image views to cache in two independent tasks, and the adjust screen opens only after
 * both paths are set. onResume clears both paths so every Next needs a fresh pair.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.telvofen.cr7selfie.R;

public class Match extends MainManipulate {

    private Button btnPuppetPhoto, btnUserPhoto;
    private float screenRotation;
    private String pathPuppet = "", pathUser = "";

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match);
        myOnCreate();

        setToolBar(R.drawable.ic_action_match, R.string.match, true, true);

        screenRotation = 0;

        btnPuppetPhoto = (Button)findViewById(R.id.btn_puppet_photo);
        btnUserPhoto = (Button)findViewById(R.id.btn_user_photo);

        final Intent startingIntent = getIntent();
        if (startingIntent!= null) {
            final Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
            if (b != null) {
                if(b.containsKey(ARG_SCREEN_ROTATION)) {
                    screenRotation = b.getFloat(ARG_SCREEN_ROTATION);
                    // Remaps the incoming rotation: 270 becomes 90, 90 becomes -90, and any other
                    // value such as 0 or 180 is kept. getUserImage applies this value in every
                    // branch.
                    screenRotation = (screenRotation == 270) ? 90 : (screenRotation == 90) ? -90 : screenRotation;
                }
            }
        }

        // Order matters: displayUserPic stores the new bitmap's width and height, and
        // setIntialValuesUser reads them to centre the focus.
        displayUserPic();
        user.getImageView().setOnTouchListener(this);
        setIntialValuesUser();
    }

    @Override
    protected void onResume() {
        super.onResume();

        layoutLoading.setVisibility(View.GONE);
        // Emptying both paths means a save that finishes later cannot pair with a path left over
        // from an earlier Next.
        pathPuppet = "";
        pathUser = "";
    }

    /**
     * Button listener
     * @param view
     */
    public void onClickPuppetPhoto(View view) {
        // The active tab gets orange and TYPE_CLASS_TEXT, the other gets white and TYPE_NULL; the
        // icon sits on the left for the puppet button and on the right for the user button.
        setTabButton(btnPuppetPhoto, orange, InputType.TYPE_CLASS_TEXT, new int[]{R.drawable.ic_action_skew, 0, 0, 0});
        setTabButton(btnUserPhoto, white, InputType.TYPE_NULL, new int[]{0, 0, R.drawable.ic_action_skew_white, 0});
        selected = puppet;
    }

    /**
     * Button listener
     * @param view
     */
    public void onClickMyPhoto(View view) {
        setTabButton(btnPuppetPhoto, white, InputType.TYPE_NULL, new int[]{R.drawable.ic_action_skew_white, 0, 0, 0});
        setTabButton(btnUserPhoto, orange, InputType.TYPE_CLASS_TEXT, new int[]{0, 0, R.drawable.ic_action_skew, 0});
        selected = user;
    }

    /**
     * Button listener
     * @param view
     */
    @Override
    public void onClickNext(View view) {
        layoutLoading.setVisibility(View.VISIBLE);
        // Both saves run independently and each callback calls gotoAdjust, so whichever finishes
        // second, in either order, launches the next screen.
        new MainSelfieUs.SaveTask(puppet.getImageView(), "puppet", SaveTask.CACHE, new MainSelfieUs.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(String path) {
                pathPuppet = path;
                gotoAdjust();
            }
        }).execute();
        new MainSelfieUs.SaveTask(user.getImageView(), "user", SaveTask.CACHE, new MainSelfieUs.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(String path) {
                pathUser = path;
                gotoAdjust();
            }
        }).execute();
    }

    /**
     * Go to the Adjust activity
     */
    private void gotoAdjust() {
        // Passes only once both saves have reported non-empty paths; the first callback to arrive
        // returns without doing anything.
        if(pathUser.length()>0 && pathPuppet.length()>0) {
            final Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_adjust));
            final Bundle b = new Bundle();
            b.putInt(ARG_ID_PIC, puppet.getPic().getId());
            b.putString(ARG_PUPPET, pathPuppet);
            b.putString(ARG_USER, pathUser);
            intent.putExtra(Intent.EXTRA_INTENT, b);

            startActivity(intent);
        }
    }

    /**
     * Button listener
     * @param view
     */
    public void onClickReset(View view) {
        setIntialValuesPuppet();
        applyCharacterMatrix(puppet);
        setIntialValuesUser();
        displayUserPic();
    }

    protected void displayUserPic() {
        callGarbageCoolector();
        // With a null or empty path nothing is decoded, and the stored width and height keep their
        // previous values.
        if(user.getImagePath()!=null && user.getImagePath().length()>0) {
            final Bitmap bitmap = getUserImage(user.getImagePath());
            user.getImageView().setImageBitmap(bitmap);
            // These are the dimensions after scaling and rotation, not those of the file.
            user.setImageWidth(bitmap.getWidth());
            user.setImageHeight(bitmap.getHeight());
        }
    }

    /**
     * return the user image
     * @return
     */
    protected Bitmap getUserImage(String file) {
        callGarbageCoolector();
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        // Makes the shorter side equal rectWidth: a 1200x1600 photo with rectWidth 600 gives 0.5,
        // so it becomes 600x800.
        float scaleFactor = (float) rectWidth / Math.min(w, h);
        mtx.postScale(scaleFactor, scaleFactor);
        if(file.contains("FT")) {
            Matrix matrixMirrorY = new Matrix();
            // This matrix negates x, so the image is flipped left to right after scaling.
            matrixMirrorY.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
            mtx.postConcat(matrixMirrorY);
        }
        try {
            // EXIF is read from user.getImagePath(), not from the file parameter; both callers
            // here pass that same path.
            final ExifInterface exif = new ExifInterface(user.getImagePath());
            // Any orientation tag above normal adds a quarter turn, whatever its value; a missing
            // or normal (upright) tag adds none. If reading fails, only the screen rotation is applied.
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation > ExifInterface.ORIENTATION_NORMAL)
                mtx.postRotate(90 + screenRotation);
            else
                mtx.postRotate(screenRotation);
        } catch (Exception e) {
            mtx.postRotate(screenRotation);
        }
        // Applies scale, mirror and rotation over the whole source with filtering; the result can
        // differ in size from w by h.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        return bitmap;
    }

    protected void setIntialValuesUser() {
        user.setScaleFactor(1f);
        user.setRotationDegrees(0.f);
        // Moves the focus back by half the amount the side exceeds rectWidth: with height 800 and
        // rectWidth 600, the focus moves up by 100.
        user.setFocusY(user.getScaledImageCenterY() - (user.getImageHeight() - rectWidth) / 2);
        user.setFocusX(user.getScaledImageCenterX() - (user.getImageWidth() - rectWidth) / 2);
        applyCharacterMatrix(user);
    }

}
