// Stand-in for the android-gesture-detectors RotateGestureDetector (com.almeros, served by no
// registry): follows the angle of the line through the first two fingers and reports how far it
// turned, in degrees; a clockwise turn on screen gives a negative delta.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener mListener;
    private float mPrevAngle;
    private float mDelta;
    private boolean mInProgress;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    /**
     * The gesture starts when a second finger goes down and ends when any finger goes up. Like
     * the move detector, the delta runs from the last turn the listener accepted.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!mInProgress && event.getPointerCount() >= 2) {
                    mPrevAngle = angle(event);
                    mDelta = 0;
                    mInProgress = mListener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    mDelta = mPrevAngle - angle;
                    if (mDelta > 180) {
                        mDelta -= 360;
                    } else if (mDelta <= -180) {
                        mDelta += 360;
                    }
                    if (mListener.onRotate(this)) {
                        mPrevAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mInProgress = false;
                    mListener.onRotateEnd(this);
                }
                break;
        }
        return true;
    }

    public float getRotationDegreesDelta() {
        return mDelta;
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
