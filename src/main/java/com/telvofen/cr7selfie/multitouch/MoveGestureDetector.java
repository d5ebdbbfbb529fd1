package com.telvofen.cr7selfie.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus, the average of all pointers down, moved between two move events.
 * The reference is reset whenever a pointer goes down or up, so adding or lifting a finger does
 * not make the focus jump.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private final PointF prevFocus = new PointF();
    private final PointF focus = new PointF();
    private boolean hasPrevFocus;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                hasPrevFocus = setFocus(event, -1, prevFocus);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                hasPrevFocus = setFocus(event, event.getActionIndex(), prevFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                setFocus(event, -1, focus);
                if (hasPrevFocus) {
                    focusDelta.set(focus.x - prevFocus.x, focus.y - prevFocus.y);
                    listener.onMove(this);
                }
                prevFocus.set(focus);
                hasPrevFocus = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hasPrevFocus = false;
                break;
        }
        return true;
    }

    /**
     * Movement of the focus since the previous event, in pixels.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    /**
     * Puts into out the average of the pointers other than skipIndex; false if there are none.
     */
    private static boolean setFocus(MotionEvent event, int skipIndex, PointF out) {
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count > 0) out.set(sumX / count, sumY / count);
        return count > 0;
    }
}
