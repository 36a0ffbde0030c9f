package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Stand-in for the multitouch move detector: reports how far the focus (the mean of all pointers)
 * moved since the last move event.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final SimpleOnMoveGestureListener listener;
    private final PointF focus = new PointF();
    private final PointF focusDelta = new PointF();
    private boolean moving;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A new pointer set has another focus; start measuring from it.
                focus(event, focus);
                moving = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    PointF current = new PointF();
                    focus(event, current);
                    focusDelta.set(current.x - focus.x, current.y - focus.y);
                    focus.set(current);
                    // The reference focus moves on whatever onMove returns. In the multitouch
                    // library, a false return keeps the earlier event, so deltas add up; its
                    // listener also has an onMoveBegin step, absent here.
                    listener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moving) {
                    moving = false;
                    listener.onMoveEnd(this);
                }
                break;
        }
        return true;
    }

    /**
     * The mean of the pointers, leaving out one that is going up.
     */
    private static void focus(MotionEvent event, PointF out) {
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        out.set(x / count, y / count);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
