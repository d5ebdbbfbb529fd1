/*
 * Builds multi-pointer MotionEvents and feeds them to MoveGestureDetector and
 * RotateGestureDetector, checking the deltas each reports to its listener. Both tests add a second
 * finger mid-gesture and show that the change in pointer count does not appear as a jump. The
 * event builder and SECOND_DOWN are also used by the selfie flow tests.
 */
package com.telvofen.cr7selfie.multitouch;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.telvofen.cr7selfie.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class GestureDetectorsTest extends ScreenTest {

    /** An event with a pointer at each pair of coordinates. */
    public static MotionEvent event(int action, float... xy) {
        // Pointer i takes xy[2i] and xy[2i+1] and gets id i. An odd trailing value is dropped by
        // the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are zero, and there is no meta state, button, device, edge flag, source or
        // flag; the precisions are 1. Only the action and the pointers vary.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * ACTION_POINTER_DOWN with pointer index 1 in the index bits: a second finger landing.
     */
    public static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    @Test
    public void moveReportsTheFocusDeltaWithoutJumpsWhenFingersChange() {
        final List<PointF> deltas = new ArrayList<>();
        MoveGestureDetector detector = new MoveGestureDetector(RuntimeEnvironment.getApplication(),
                new MoveGestureDetector.SimpleOnMoveGestureListener() {
                    @Override
                    public boolean onMove(MoveGestureDetector d) {
                        deltas.add(new PointF(d.getFocusDelta().x, d.getFocusDelta().y));
                        return true;
                    }
                });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        // One finger moves from (10,10) to (20,40), giving the first delta of (10,30).
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 40));
        // The second finger's down reports no move, even though the focus jumps to the midpoint
        // (60,70).
        detector.onTouchEvent(event(SECOND_DOWN, 20, 40, 100, 100));
        // The midpoint goes from (60,70) to (70,70), so the second delta is (10,0), not the
        // (50,30) measured from the last one-finger focus (20,40).
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 30, 40, 110, 100));
        assertEquals(2, deltas.size());
        assertEquals(new PointF(10, 30), deltas.get(0));
        assertEquals(new PointF(10, 0), deltas.get(1));
    }

    @Test
    public void rotateReportsTheTurnOfTheLineBetweenTwoFingers() {
        final List<Float> deltas = new ArrayList<>();
        RotateGestureDetector detector = new RotateGestureDetector(RuntimeEnvironment.getApplication(),
                new RotateGestureDetector.SimpleOnRotateGestureListener() {
                    @Override
                    public boolean onRotate(RotateGestureDetector d) {
                        deltas.add(d.getRotationDegreesDelta());
                        return true;
                    }
                });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        // A single finger defines no line, so this move reports no rotation. Only the two
        // two-finger moves are counted.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 5, 0));
        detector.onTouchEvent(event(SECOND_DOWN, 0, 0, 100, 0));
        // The line from (0,0) to (100,0) turns to point at (0,100), reported as a -90 degree delta
        // by this detector's sign.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 100));
        // The line turns from 90 to about 179.4 degrees, pointing at (-100,1). The delta of about
        // -89.4 is measured from the previous line, not the first.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, -100, 1));
        assertEquals(2, deltas.size());
        assertEquals(-90f, deltas.get(0), 0.01);
        assertEquals(-89.4f, deltas.get(1), 0.1);
    }
}
