/*
 * Lets the user drag, rotate and pinch-scale the puppet image over the user image, keeping each
 * transform in a Character and drawing its ImageView through a matrix. myOnCreate reads both
 * characters from the bundle stored under Intent.EXTRA_INTENT, or creates empty ones, then shows
 * the cached puppet bitmap, builds three gesture detectors and attaches the touch listener to the
 * puppet view. Every touch event goes to the scale, rotate and move detectors in turn. Their
 * listeners change the selected character's scale, rotation and focus, with clamps when it has a
 * pic, and onTouch then rebuilds that character's matrix once.
 */
package com.telvofen.cr7selfie.selfieus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.telvofen.cr7selfie.MainActivity;
import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.data.Character;
import com.telvofen.cr7selfie.multitouch.MoveGestureDetector;
import com.telvofen.cr7selfie.multitouch.RotateGestureDetector;

public class MainManipulate extends MainSelfieUs implements View.OnTouchListener {

    protected Character user;
    protected Character puppet;
    /**
     * Character that the gesture listeners and onTouch act on. It is set to puppet at the end of
     * myOnCreate and must be non-null before any touch arrives.
     */
    protected Character selected;

    protected final String ARG_SCREEN_ROTATION = "screenRotation";
    /**
     * Static, so one decoded puppet bitmap is shared by every instance; displayPuppetPic(true)
     * recycles it before decoding a replacement.
     */
    protected static Bitmap bmpPuppet;

    protected void myOnCreate() {
        super.myOnCreate();

        Intent startingIntent = getIntent();
        if (startingIntent != null) {
            Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
            if(b != null) {
                user = b.getParcelable(ARG_USER);
                puppet = b.getParcelable(ARG_PUPPET);
            }
        }

        // Without a bundle both characters fall back to new, empty Characters, so later calls can
        // still attach image views.
        if(puppet == null) puppet = new Character();
        puppet.setImageView((ImageView) findViewById(R.id.image_puppet));

        if(user == null) user = new Character();
        user.setImageView((ImageView) findViewById(R.id.image_user));

        // false reuses the static bitmap without decoding. If it is still null, the view is only
        // given a null bitmap and no size or matrix is set.
        displayPuppetPic(false);
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        // Only the puppet view receives touches, which fits selected being the puppet.
        puppet.getImageView().setOnTouchListener(this);
        selected = puppet;
    }

    /**
     * With decodeNew, the drawable named "cr7_" plus the pic id is looked up by name and decoded;
     * a pic id of 3 loads resource "cr7_3". Any exception is printed and swallowed, and the view
     * keeps whatever it last showed.
     */
    protected void displayPuppetPic(Boolean decodeNew) {
        if(puppet.getPic() != null) {
            try {
                if(decodeNew) {
                    if(bmpPuppet != null) bmpPuppet.recycle();
                    bmpPuppet = null;
                    callGarbageCoolector();
                    bmpPuppet = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("cr7_" + puppet.getPic().getId(), "drawable", getPackageName()));
                }
                // Width and height are stored before applyCharacterMatrix because the
                // scaled-centre values used there come from the character's image size.
                puppet.getImageView().setImageBitmap(bmpPuppet);
                if (bmpPuppet != null) {
                    puppet.setImageWidth(bmpPuppet.getWidth());
                    puppet.setImageHeight(bmpPuppet.getHeight());
                    applyCharacterMatrix(puppet);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives the fit-to-frame scale (rectWidth / imageHeight) times the pic's weight. For example,
     * rectWidth 1000 and height 2000 give 50, and weight 1 then gives 0.5. It needs a non-zero
     * image height (set by displayPuppetPic) and a non-null pic.
     */
    protected void setIntialValuesPuppet() {
        float scaleFactor = (MainActivity.rectWidth * 100) / puppet.getImageHeight();
        scaleFactor = (scaleFactor * puppet.getPic().getWeight())/100f;
        puppet.setScaleFactor(scaleFactor);
        puppet.setRotationDegrees(0);
        // The focus sits scaledImageCenterY above rectWidth. Gravity "left" places it
        // scaledImageCenterX from the left, "right" mirrors that from rectWidth, and any other
        // value centres it at rectWidth/2.
        puppet.setFocusY(MainActivity.rectWidth - puppet.getScaledImageCenterY());
        puppet.setFocusX((puppet.getPic().getGravity().equals("left") ? puppet.getScaledImageCenterX() :
				puppet.getPic().getGravity().equals("right") ? MainActivity.rectWidth - puppet.getScaledImageCenterX() : (MainActivity.rectWidth/2)));
    }

    protected static void onErrorDialogClick(Activity activity) {
        activity.finish();
    }

    /**
     * The reset keeps transforms from piling up across touch events. The order then matters: scale
     * about the origin, rotate about the scaled centre, and finally translate so that centre lands
     * on the focus point.
     */
    protected void applyCharacterMatrix(Character character) {
        character.getMatrix().reset();
        character.getMatrix().postScale(character.getScaleFactor(), character.getScaleFactor());
        character.getMatrix().postRotate(character.getRotationDegrees(), character.getScaledImageCenterX(), character.getScaledImageCenterY());
        character.getMatrix().postTranslate(character.getFocusX() - character.getScaledImageCenterX(), character.getFocusY() - character.getScaledImageCenterY());

        character.getImageView().setImageMatrix(character.getMatrix());
    }

    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;

    /**
     * All three detectors see every event, so one two-finger gesture can scale, rotate and move
     * together. Returning true keeps the rest of the gesture coming to this listener.
     */
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);

        applyCharacterMatrix(selected);

        return true;
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            selected.setFocusX(selected.getFocusX() + d.x);
            selected.setFocusY(selected.getFocusY() + d.y);

            // Keep the picture vertically within the frame
            if(selected.getPic() != null) {
                float imgSize = (selected.getImageHeight() * selected.getScaleFactor());
                // Example with rectWidth 900. An imgSize of 1800 gives 1200 > 900, so max = 450 +
                // 225 = 675 and min = 900 - 900 = 0. An imgSize of 900 gives 600, so max = 900 +
                // 150 = 1050 and min = 450.
                float max = (imgSize/1.5 > MainActivity.rectWidth ? ((imgSize/2) + (0.25f * MainActivity.rectWidth)) : MainActivity.rectWidth + (MainActivity.rectWidth/6));
                selected.setFocusY(Math.min(max, Math.max(MainActivity.rectWidth - (imgSize / 2), selected.getFocusY())));
            }

            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, not added, from the stored angle.
            selected.setRotationDegrees(selected.getRotationDegrees() - detector.getRotationDegreesDelta());

            // The ±45 degree clamp applies only to characters that have a pic; others rotate
            // freely.
            if(selected.getPic() != null) selected.setRotationDegrees(Math.max(-45, Math.min(selected.getRotationDegrees(), 45)));

            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            selected.setScaleFactor(selected.getScaleFactor() * detector.getScaleFactor());

            float min = 0.2f, max = 2.0f;

            if(selected.getPic() != null) {
                // The bounds scale with weight. A weight of 0.9 gives 0.2 and 2.0, the same as the
                // defaults.
                min = selected.getPic().getWeight() / 4.5f;
                max = selected.getPic().getWeight() / 0.45f;
            }
            // Don't let the object get too small or too large.
            selected.setScaleFactor(Math.max(min, Math.min(selected.getScaleFactor(), max)));

            return true;
        }

    }

    /**
     * The message is kept in the fragment arguments so it can be read again in onCreateDialog.
     * Pressing OK finishes the host activity through onErrorDialogClick.
     */
    public static class ErrorDialog extends DialogFragment {

        private static final String ARG_MESSAGE = "message";

        public static ErrorDialog newInstance(String message) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            dialog.setArguments(args);

            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();

            return new AlertDialog.Builder(activity)
                    .setMessage(getArguments().getString(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    onErrorDialogClick(activity);
                                }
                            })
                    .create();
        }
    }

}
