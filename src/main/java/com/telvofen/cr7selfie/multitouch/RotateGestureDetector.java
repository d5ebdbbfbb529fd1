package com.telvofen.cr7selfie.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the turn of the line from the first to the second pointer between two move events,
 * while at least two pointers are down. The delta is the previous angle minus the current one, so
 * a clockwise turn on screen gives a negative value.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    private float rotationDegreesDelta;
    private float prevAngle;
    private boolean hasPrevAngle;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                hasPrevAngle = event.getPointerCount() >= 2;
                if (hasPrevAngle) prevAngle = angle(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                hasPrevAngle = event.getPointerCount() >= 3;
                if (hasPrevAngle) prevAngle = angle(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    final float angle = angle(event, -1);
                    if (hasPrevAngle) {
                        float delta = (prevAngle - angle) % 360;
                        if (delta > 180) delta -= 360;
                        else if (delta < -180) delta += 360;
                        rotationDegreesDelta = delta;
                        listener.onRotate(this);
                    }
                    prevAngle = angle;
                    hasPrevAngle = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hasPrevAngle = false;
                break;
        }
        return true;
    }

    /**
     * Turn in degrees since the previous event, in -180..180.
     */
    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    /**
     * Angle in degrees of the line from the first to the second pointer other than skipIndex.
     */
    private static float angle(MotionEvent event, int skipIndex) {
        final int first = skipIndex == 0 ? 1 : 0;
        final int second = (skipIndex == 0 || skipIndex == 1) ? 2 : 1;
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }
}
