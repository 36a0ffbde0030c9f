package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Stand-in for the multitouch rotate detector: with two pointers down, reports the change of the
 * angle of the line between them since the last move event (previous minus current, in degrees).
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final SimpleOnRotateGestureListener listener;
    private double angle;
    private float delta;
    private boolean rotating;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    angle = angle(event);
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    double current = angle(event);
                    double d = angle - current;
                    // Across the +-180 seam, take the short way round.
                    if (d > 180) {
                        d -= 360;
                    } else if (d < -180) {
                        d += 360;
                    }
                    delta = (float) d;
                    angle = current;
                    // The reference angle moves on whatever onRotate returns, unlike the
                    // multitouch library, where a false return keeps the earlier event; there is
                    // also no onRotateBegin step here.
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rotating) {
                    rotating = false;
                    listener.onRotateEnd(this);
                }
                break;
        }
        return true;
    }

    private static double angle(MotionEvent event) {
        return Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public float getRotationDegreesDelta() {
        return delta;
    }
}
