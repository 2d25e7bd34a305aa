// Stand-in for the android-gesture-detectors MoveGestureDetector (com.almeros, served by no
// registry): follows the focus point, the mean of the fingers down, and reports how far it moved.
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mPrevFocus = new PointF();
    private final PointF mFocusDelta = new PointF();
    private boolean mInProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    /**
     * The delta is measured from the focus at the last move the listener accepted (onMove
     * returned true), so refused moves add up. After the gesture ends it keeps the last delta.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setFocus(mPrevFocus, event, -1);
                mFocusDelta.set(0, 0);
                mInProgress = mListener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A finger more or less moves the focus without a drag: measure from the new one.
                setFocus(mPrevFocus, event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                setFocus(mPrevFocus, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress) {
                    PointF focus = new PointF();
                    setFocus(focus, event, -1);
                    mFocusDelta.set(focus.x - mPrevFocus.x, focus.y - mPrevFocus.y);
                    if (mListener.onMove(this)) {
                        mPrevFocus.set(focus);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mInProgress = false;
                    mListener.onMoveEnd(this);
                }
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    /** The mean position of the pointers, leaving out the one at skipIndex (-1 for none). */
    private static void setFocus(PointF focus, MotionEvent event, int skipIndex) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        if (count > 0) {
            focus.set(x / count, y / count);
        }
    }
}
