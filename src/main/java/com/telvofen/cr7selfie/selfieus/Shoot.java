/*
 * Ties the camera's lifecycle to the screen: onResume opens and orients the camera, onPause
 * releases it, and the surface callbacks track whether the preview surface exists. The preview
 * needs both an open camera and a ready surface, so it starts from whichever of onResume and
 * surfaceCreated comes second. The shutter callback passes user (now carrying the photo path),
 * puppet and the display rotation to the next screen in a Bundle stored as the EXTRA_INTENT extra.
 */
package com.telvofen.cr7selfie.selfieus;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.telvofen.cr7selfie.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera preview with the puppet over it. Next takes the picture, writes the JPEG to the cache
 * ("FT" in its name when the front camera took it, so Match mirrors it) and opens Match.
 */
public class Shoot extends MainManipulate implements SurfaceHolder.Callback {

    /**
     * Null while paused or when opening failed; onClickNext and surfaceCreated check it before
     * use.
     */
    private Camera camera;
    private int cameraId;
    /**
     * front records the facing of the chosen camera; it picks the orientation formula and the file
     * name.
     */
    private boolean front, surfaceReady;
    private SurfaceView surfaceView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoot);
        myOnCreate();

        setToolBar(R.drawable.ic_action_select, R.string.shoot, true, true);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay that onClickNext shows while the picture is taken, so it is cleared on
        // returning here.
        layoutLoading.setVisibility(View.GONE);
        try {
            // The front camera when there is one, else the first.
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            // The loop scans from the last camera down and stops at the first front camera, or at
            // 0. With 0 back and 1 front it picks 1; with only camera 0 it picks 0. info therefore
            // still holds the chosen camera's data after the break.
            for (int i = count - 1; i >= 0; i--) {
                Camera.getCameraInfo(i, info);
                if (i == 0 || info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;
                }
            }
            // With no cameras the loop never runs and cameraId keeps its old value, so throwing
            // here routes to the error dialog instead.
            if (count == 0) throw new RuntimeException("no camera");
            camera = Camera.open(cameraId);
            // getRotation gives 0 to 3 for quarter turns, so multiplying by 90 gives degrees.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            // A front camera mirrors, so its sum is negated: orientation 270 at display 90 gives
            // (270+90)%360 = 0, then (360-0)%360 = 0. A back camera at 90 with display 0 gives
            // (90-0+360)%360 = 90.
            camera.setDisplayOrientation(front ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360);
            // If the surface already exists, surfaceCreated has already fired and will not fire
            // again, so the preview starts here.
            if (surfaceReady) startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorDialog.newInstance(getString(R.string.error_camera)).show(getFragmentManager(), FRAGMENT_DIALOG);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The preview stops before release; nulling the field makes the later checks skip the
            // released camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            // On failure the stack trace is printed and the preview stays off.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated to start the preview.
        surfaceReady = false;
    }

    /**
     * The shutter.
     */
    @Override
    public void onClickNext(View view) {
        if (camera == null) return;
        layoutLoading.setVisibility(View.VISIBLE);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // The name is fixed, so each shot replaces the previous one taken with the same
                // facing.
                File file = new File(getCacheDir(), "shoot" + (front ? "FT" : "") + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                user.setImagePath(file.getAbsolutePath());

                final Intent intent = new Intent(getString(R.string.app_package) + getString(R.string.ecra_match));
                final Bundle b = new Bundle();
                b.putParcelable(ARG_USER, user);
                b.putParcelable(ARG_PUPPET, puppet);
                // This is the same degree value used for the display orientation, passed as a
                // float.
                b.putFloat(ARG_SCREEN_ROTATION, getWindowManager().getDefaultDisplay().getRotation() * 90);
                intent.putExtra(Intent.EXTRA_INTENT, b);
                startActivity(intent);
            }
        });
    }
}
