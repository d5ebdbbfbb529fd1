/*
 * Walks the selfie flow from Start through Select, Shoot, Match, Adjust and Tune to Finish with a
 * shadowed camera, each helper building on the one before. It checks picture selection with
 * wrap-around, capture and orientation, and dragging, twisting and pinching the puppet within
 * limits. It also checks per-photo filter adjustment and reset, Tune's effects and the saved
 * picture's name and folder, and the error path when no camera exists. next() waits for the
 * asynchronous save that precedes each screen change.
 */
package com.telvofen.cr7selfie.selfieus;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.telvofen.cr7selfie.R;
import com.telvofen.cr7selfie.ScreenTest;
import com.telvofen.cr7selfie.Start;
import com.telvofen.cr7selfie.common.MySeekBar;
import com.telvofen.cr7selfie.data.Character;
import com.wow.gpuimage.GPUImageContrastFilter;
import com.wow.gpuimage.GPUImageExposureFilter;
import com.wow.gpuimage.GPUImageFilter;
import com.wow.gpuimage.GPUImageFilterGroup;
import com.wow.gpuimage.GPUImageOverlayBlendFilter;
import com.wow.gpuimage.GPUImageSepiaFilter;
import com.wow.gpuimage.GPUImageTransformFilter;
import com.wow.gpuimage.GPUImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import camera.ShadowPhotoCamera;

import java.io.File;

import static com.telvofen.cr7selfie.multitouch.GestureDetectorsTest.SECOND_DOWN;
import static com.telvofen.cr7selfie.multitouch.GestureDetectorsTest.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = ShadowPhotoCamera.class)
public class SelfieFlowTest extends ScreenTest {

    /**
     * Opens the selfie entry from Start. Select begins on pic id 1.
     */
    static Select select() {
        Start start = start();
        clickText(start, R.string.mn_selfie);
        return follow(start, Select.class);
    }

    /** Shoot after its shutter was pressed. */
    static Shoot shoot(boolean frontCamera) {
        // Registers camera 0 with the requested facing before Select opens, so Shoot uses a camera
        // of that facing. Front-camera pictures get FT in their path.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Select select = select();
        select.findViewById(R.id.btn_next).performClick();
        Shoot shoot = follow(select, Shoot.class);
        // The second btn_next press is Shoot's shutter, and Match is started from the picture it
        // takes.
        shoot.findViewById(R.id.btn_next).performClick();
        return shoot;
    }

    static Match match(boolean frontCamera) {
        return follow(shoot(frontCamera), Match.class);
    }

    @Test
    public void selectListsPicsWrapsAndOpensShoot() {
        Select select = select();
        RecyclerView list = (RecyclerView) select.findViewById(R.id.my_recycler_view);
        // There are three pics, starting at id 1. Previous from the first wraps to id 3, and two
        // nexts from 3 go to 1 and then 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, select.puppet.getPic().getId());
        assertNotNull(((ImageView) select.findViewById(R.id.image_puppet)).getDrawable());

        clickText(select, R.string.arrow_previous);
        assertEquals(3, select.puppet.getPic().getId());
        clickText(select, R.string.arrow_next);
        clickText(select, R.string.arrow_next);
        assertEquals(2, select.puppet.getPic().getId());
        // idle() lets the RecyclerView lay out, so the holder at position 2 exists.
        idle();
        // Tapping the third row selects pic id 3 directly.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn).performClick();
        assertEquals(3, select.puppet.getPic().getId());

        select.findViewById(R.id.btn_next).performClick();
        Shoot shoot = follow(select, Shoot.class);
        // The chosen pic travels on to Shoot.
        assertEquals(3, shoot.puppet.getPic().getId());
    }

    @Test
    public void shootTakesPictureAndOpensMatch() {
        Match match = match(true);
        // With the front camera, the stored path contains FT and Match shows the picture; the
        // puppet is still the default pic 1.
        assertTrue(match.user.getImagePath().contains("FT"));
        assertNotNull(match.user.getImageView().getDrawable());
        assertEquals(1, match.puppet.getPic().getId());
    }

    /** Next, then the screen it starts once its pictures are saved. */
    static <T extends MainSelfieUs> T next(MainSelfieUs from, Class<T> screen) throws Exception {
        // Each screen saves its pictures before starting the next one, so the test polls until a
        // start is recorded and then follows it.
        from.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, screen);
    }

    static Tune tune() throws Exception {
        // Tune is reached from a back-camera Match, by way of Adjust.
        return next(next(match(false), Adjust.class), Tune.class);
    }

    static MotionEvent touch(int action, float x, float y) {
        // A single-pointer event at (x, y) with zero times and no meta state.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void matchKeepsAPhotoTaggedUprightUpright() throws Exception {
        Shoot shoot = shoot(false);
        // Takes the user's picture path from the intent Shoot is about to start, and tags the file
        // ORIENTATION_NORMAL before Match opens it.
        Character user = shadowOf(shoot).peekNextStartedActivity().getBundleExtra(Intent.EXTRA_INTENT)
                .getParcelable(MainSelfieUs.ARG_USER);
        ExifInterface exif = new ExifInterface(user.getImagePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        exif.saveAttributes();
        Match match = follow(shoot, Match.class);
        // With the upright tag, Match keeps the picture taller than it is wide.
        assertTrue(match.user.getImageHeight() > match.user.getImageWidth());
    }

    @Test
    public void matchSwitchesTabsClampsDragResetsAndSavesBothLayers() throws Exception {
        Match match = match(false);
        // The two tab buttons choose which layer selected points to.
        match.findViewById(R.id.btn_user_photo).performClick();
        assertSame(match.user, match.selected);
        match.findViewById(R.id.btn_puppet_photo).performClick();
        assertSame(match.puppet, match.selected);

        float startX = match.puppet.getFocusX(), startY = match.puppet.getFocusY();
        View puppet = match.findViewById(R.id.image_puppet);
        puppet.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A drag of 30 right and 4900 down: x follows exactly, while y stops at the clamp.
        puppet.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 5000));
        float imgSize = match.puppet.getImageHeight() * match.puppet.getScaleFactor();
        int rect = Match.rectWidth;
        // The clamp on focus Y depends on how the scaled height compares with rectWidth. Above 1.5
        // times the rect, it is half the image plus a quarter of the rect; otherwise it is rect
        // plus rect/6 in integer division. With rect 600, a height of 1200 gives 600 + 150 = 750,
        // and a height of 600 gives 700.
        float max = imgSize / 1.5 > rect ? imgSize / 2 + 0.25f * rect : rect + rect / 6;
        assertEquals(max, match.puppet.getFocusY(), 0.01);
        assertEquals(startX + 30, match.puppet.getFocusX(), 0.01);

        // Reset puts the puppet back where it started.
        clickText(match, R.string.reset);
        assertEquals(startX, match.puppet.getFocusX(), 0.01);
        assertEquals(startY, match.puppet.getFocusY(), 0.01);

        Adjust adjust = next(match, Adjust.class);
        Bundle b = adjust.getIntent().getBundleExtra(Intent.EXTRA_INTENT);
        // Next from Match writes both layers to files and passes their paths and idPic 1 on to
        // Adjust.
        assertTrue(new File(b.getString("puppet")).isFile());
        assertTrue(new File(b.getString("user")).isFile());
        assertEquals(1, b.getInt("idPic"));
    }

    @Test
    public void matchClampsTwistAndPinchOfThePuppet() {
        Match match = match(false);
        View puppet = match.findViewById(R.id.image_puppet);
        puppet.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger lands at (200,100), so the line between the fingers points right.
        puppet.dispatchTouchEvent(event(SECOND_DOWN, 100, 100, 200, 100));
        // Moving the second finger to (100,0) turns the line a quarter turn, but the rotation
        // stops at -45 degrees.
        puppet.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 0));
        assertEquals(-45f, match.puppet.getRotationDegrees(), 0.01);
        // Spreading the fingers ever wider pushes the scale up until it stops at the pic's weight
        // divided by 0.45.
        for (int i = 1; i <= 10; i++) {
            puppet.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 100 * i * i));
        }
        assertEquals(match.puppet.getPic().getWeight() / 0.45f, match.puppet.getScaleFactor(), 0.01);
        // Closing them again shrinks the scale down to weight divided by 4.5, giving a tenfold
        // range between the two bounds.
        for (int i = 10; i >= 2; i--) {
            puppet.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 100 + 100 * i * i));
        }
        assertEquals(match.puppet.getPic().getWeight() / 4.5f, match.puppet.getScaleFactor(), 0.01);
    }

    @Test
    public void adjustChangesOnlyTheSelectedPhotoResetsAndOpensTune() throws Exception {
        Adjust adjust = next(match(false), Adjust.class);
        MySeekBar centre = (MySeekBar) adjust.findViewById(R.id.center_seek_bar);
        // The centre bar starts at 50 and sets the exposure of the selected photo, which is the
        // puppet at first. Progress 80 gives 0.9 on the puppet, while the user photo stays at 0.
        assertEquals(50, centre.getProgress());
        centre.setProgress(80);
        assertEquals(0.9f, exposure(adjust, R.id.gpuimage_puppet), 0.001);
        assertEquals(0f, exposure(adjust, R.id.gpuimage_user), 0.001);

        adjust.findViewById(R.id.btn_contrast).performClick();
        // Contrast uses the plain seek bar, so the centre bar hides. Returning to exposure
        // restores its 80, so each filter keeps its own progress.
        assertEquals(View.GONE, centre.getVisibility());
        ((SeekBar) adjust.findViewById(R.id.seek_bar)).setProgress(100);
        adjust.findViewById(R.id.btn_exposure).performClick();
        assertEquals(80, centre.getProgress());
        // Reset acts on the shown filter, exposure. The puppet's contrast of 4 survives it, as
        // checked below.
        clickText(adjust, R.string.reset);
        assertEquals(0f, exposure(adjust, R.id.gpuimage_puppet), 0.001);
        assertEquals(50, centre.getProgress());

        adjust.findViewById(R.id.btn_user_photo).performClick();
        // On the user photo, progress 0 gives exposure -1.5, the same low end Filters maps to.
        centre.setProgress(0);
        assertEquals(-1.5f, exposure(adjust, R.id.gpuimage_user), 0.001);
        // In each view's group, index 0 holds exposure and index 1 holds contrast.
        assertEquals(4f, ((GPUImageContrastFilter) filter(adjust, R.id.gpuimage_puppet, 1)).getContrast(), 0.001);

        Tune tune = next(adjust, Tune.class);
        // Adjust renders and saves the picture, and Tune receives the file path.
        assertTrue(new File(tune.path).isFile());
    }

    @Test
    public void adjustWhoseRenderFailsLetsNextBeTriedAgain() throws Exception {
        Adjust adjust = next(match(false), Adjust.class);
        ((MySeekBar) adjust.findViewById(R.id.center_seek_bar)).setProgress(80);
        // Deleting the puppet file makes the render fail. Loading must hide again with no screen
        // started, so Next can be pressed again.
        new File(adjust.getIntent().getBundleExtra(Intent.EXTRA_INTENT).getString("puppet")).delete();
        adjust.findViewById(R.id.btn_next).performClick();
        waitFor(() -> adjust.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        assertNull(shadowOf(adjust).peekNextStartedActivity());
    }

    /**
     * Reaches into the GPUImageView's filter group by index.
     */
    static GPUImageFilter filter(Activity activity, int view, int index) {
        return ((GPUImageFilterGroup) ((GPUImageView) activity.findViewById(view)).getFilter()).getFilters().get(index);
    }

    static float exposure(Activity activity, int view) {
        return ((GPUImageExposureFilter) filter(activity, view, 0)).getExposure();
    }

    @Test
    public void tuneListsEffectsSetsFiltersAndSavesThePicture() throws Exception {
        Tune tune = tune();
        RecyclerView list = (RecyclerView) tune.findViewById(R.id.my_recycler_view);
        AdapterTune adapter = (AdapterTune) list.getAdapter();
        // Tune opens with a list of 4 items. Textures also list 4, and colours list 7.
        assertEquals(4, adapter.getItemCount());

        tune.findViewById(R.id.btn_textures).performClick();
        idle();
        assertEquals(4, adapter.getItemCount());
        // Item 1 of textures and then item 1 of colours are applied. The group then holds overlay
        // blend, sepia and transform, in that order.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn).performClick();
        tune.findViewById(R.id.btn_colours).performClick();
        idle();
        assertEquals(7, adapter.getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn).performClick();
        GPUImageFilterGroup group = (GPUImageFilterGroup) ((GPUImageView) tune.findViewById(R.id.gpuimage)).getFilter();
        assertTrue(group.getFilters().get(0) instanceof GPUImageOverlayBlendFilter);
        assertTrue(group.getFilters().get(1) instanceof GPUImageSepiaFilter);
        assertTrue(group.getFilters().get(2) instanceof GPUImageTransformFilter);

        View photo = tune.findViewById(R.id.gpuimage);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // Dragging half of rectWidth sets the transform's x translation to 0.75 and its y to 0.
        // Entries 12 and 13 are the translation of the column-major 4x4 matrix.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, Tune.rectWidth / 2, 0));
        group = (GPUImageFilterGroup) ((GPUImageView) photo).getFilter();
        float[] transform = ((GPUImageTransformFilter) group.getFilters().get(2)).getTransform3D();
        assertEquals(0.75f, transform[12], 0.001);
        assertEquals(0f, transform[13], 0.001);

        tune.findViewById(R.id.btn_frames).performClick();
        idle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn).performClick();
        // Frames appear in their own ImageView, not in the filter group.
        assertNotNull(((ImageView) tune.findViewById(R.id.image_frame)).getDrawable());

        Finish finish = next(tune, Finish.class);
        // Tune saves into the cr7selfie folder under the app's files dir. The name is cr7selfie_,
        // then id 001, then a 13-digit time: the shape FinishTest.finish() copies.
        assertTrue(new File(finish.path).getName().matches("cr7selfie_001\\d{13}\\.png"));
        assertEquals(new File(tune.getFilesDir(), "cr7selfie"), new File(finish.path).getParentFile());
    }

    @Test
    public void shootWithoutCameraShowsErrorThatFinishes() {
        // With no camera info registered, Shoot shows its error dialog fragment, whose positive
        // button finishes Shoot.
        ShadowCamera.clearCameraInfo();
        Select select = select();
        select.findViewById(R.id.btn_next).performClick();
        Shoot shoot = follow(select, Shoot.class);
        // idle() lets the fragment transaction commit before the fragment is looked up.
        idle();
        DialogFragment dialog = (DialogFragment) shoot.getFragmentManager().findFragmentByTag(Shoot.FRAGMENT_DIALOG);
        assertNotNull(dialog);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shoot.isFinishing());
    }
}
