/*
 * Draws a hue ring with a gray center button and a round knob on the ring, and turns touches into
 * an HSV color. The ring is rendered once per size into mTempBitmap. Touches on the ring set mHue
 * from the touch angle and snap the knob onto the ring's middle line. A tap on the center switches
 * to grayscale, where updateSelectedColor forces saturation to 0. Each change goes through
 * updateSelectedColor into mSelectedColor and out to OnColorChangeListener. onSizeChanged must run
 * before onDraw or touch handling, and a listener must be set before any touch, or before a
 * setColor that changes grayscale.
 */
package com.garverex.kewe.view.story;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.garverex.kewe.R;
import com.garverex.kewe.other.SimpleAnimatorListener;

public class ColorPickerWheel extends View {

    private OnColorChangeListener mOnColorChangeListener;

    // circle
    private int mHeight, mWidth, mSize, mKnobRadius, mKnobDotRadius, mCircleThickness, mMaxSize;
    private Rect mRect;
    private int mPaddingX, mPaddingY;
    /**
     * Extra margin around the wheel's bounding square in which a touch still counts as a ring
     * touch.
     */
    private int mTouchOffset;
    // color fields
    private float mValue = 1; // value [0..1], v-component of HSV
    /**
     * mLastColor holds the color saved when the center is tapped; the next ring touch restores it
     * if it is non-zero.
     */
    private int mHue, mSelectedColor, mLastColor; // hue [0..360], h-component of HSV
    private float mSaturation = 1;
    /**
     * While true, updateSelectedColor ignores mSaturation and the knob sits at or moves to the
     * view center.
     */
    private boolean mGrayScale; // enabled when saturation == 0
    // knob
    private Paint mTrackPaint, mSelectedPaint, mSelectedStrokePaint, mSelectedDotPaint, mTransparentPaint;
    /**
     * Knob center in view pixels. It is null until onSizeChanged, and animateGrayScale changes it
     * in place.
     */
    private PointF mSelectedPosition;
    // wheel
    private Paint mGrayPaint, mTempPaint, mBitmapPaint;
    /**
     * mTempBitmap is a view-sized copy of the ring, built in onSizeChanged and drawn scaled by
     * onDraw.
     */
    private Bitmap mWheelBitmap, mTempBitmap;
    private Canvas mTempCanvas;
    /**
     * Source and destination for drawing mTempBitmap; the gray animation shrinks mBitmapDst to
     * scale the ring about the center.
     */
    private Rect mBitmapSrc, mBitmapDst;
    // scale
    private float mKnobScale = 1, mCircleScale = 1;
    // animations
    private ValueAnimator mKnobScaleAnimator, mGrayScaleAnimator;
    // alpha
    private float mGrayScaleAlpha = 1, mSelectedAlpha = 1, mWheelAlpha = 1;
    /**
     * When false, tapping the center does not switch to grayscale.
     */
    private boolean mGrayScaleEnabled = true;
    /**
     * When true, any touch in the ring area picks a hue and a tap outside calls onClose. When
     * false, only a touch on the knob counts, and only if dragging is enabled.
     */
    private boolean mWheelTouchEnabled = true;
    private boolean mWheelDragEnabled = true;

    public ColorPickerWheel(Context context) {
        super(context);
        init();
    }

    public ColorPickerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setGrayScaleEnabled(boolean grayScaleEnabled) {
        mGrayScaleEnabled = grayScaleEnabled;
    }

    public void setWheelTouchEnabled(boolean enabled) {
        mWheelTouchEnabled = enabled;
    }

    public void setWheelDragEnabled(boolean enabled) {
        mWheelDragEnabled = enabled;
    }

    /**
     * Only a saturation of exactly 0 means grayscale. The hue is kept, so leaving gray returns the
     * knob to the old hue. Unlike setColor, the listener is not told.
     */
    public void setSaturation(float saturation) {
        mSaturation = saturation;
        boolean grayScale = (saturation == 0);
        if (mGrayScale != grayScale) {
            mGrayScale = grayScale;
            if (mGrayScale)
                animateGrayScale(true, mWidth / 2, mHeight / 2);
            else {
                PointF position = pointAtHue(mHue);
                animateGrayScale(false, position.x, position.y);
            }
        }
        updateSelectedColor();
        invalidate();
    }

    public float getSaturation() {
        return mSaturation;
    }

    public void setValue(float value) {
        mValue = value;
        updateSelectedColor();
        invalidate();
    }

    public float getValue() {
        return mValue;
    }

    public PointF getSelectedPosition() {
        return mSelectedPosition;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setGrayScaleAlpha(float alpha) {
        mGrayScaleAlpha = alpha;
    }

    public void setSelectedAlpha(float alpha) {
        mSelectedAlpha = alpha;
    }

    public void setWheelAlpha(float alpha) {
        mWheelAlpha = alpha;
    }

    /**
     * Splits the color into HSV. The hue is cut to an int, so 359.7 becomes 359.
     */
    public void setColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        mHue = (int) hsv[0];
        mSaturation = hsv[1];
        mValue = hsv[2];
        boolean grayScale = (mSaturation == 0);
        if (mGrayScale != grayScale) {
            mGrayScale = grayScale;
            if (mGrayScale) {
                animateGrayScale(true, mWidth / 2, mHeight / 2);
            } else {
                PointF position = pointAtHue(mHue);
                animateGrayScale(false, position.x, position.y);
            }
            // Grayscale changed here, so the listener must not be null.
            mOnColorChangeListener.onGrayScaleChange(mGrayScale);
        } else {
            // Grayscale unchanged and colored: the knob jumps to the new hue without animation.
            if (!mGrayScale) {
                mSelectedPosition = pointAtHue(mHue);
            }
        }
        updateSelectedColor();
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mOnColorChangeListener = listener;
    }

    private void init() {
        mGrayPaint = new Paint();
        mGrayPaint.setStyle(Paint.Style.FILL);
        mGrayPaint.setAntiAlias(true);
        mGrayPaint.setColor(getResources().getColor(R.color.color_picker_gray));

        mTransparentPaint = new Paint();
        mTransparentPaint.setAntiAlias(true);
        mTransparentPaint.setColor(Color.TRANSPARENT);
        mTransparentPaint.setAlpha(0xFF);
        // CLEAR erases whatever it paints. onSizeChanged uses it to cut the inner disc out of the
        // wheel.
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mWheelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hsv_wheel);

        mSelectedPaint = new Paint();
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);

        mSelectedStrokePaint = new Paint();
        mSelectedStrokePaint.setStyle(Paint.Style.STROKE);
        mSelectedStrokePaint.setAntiAlias(true);
        mSelectedStrokePaint.setStrokeWidth(
                getResources().getDimensionPixelSize(R.dimen.color_picker_stroke));
        mSelectedStrokePaint.setColor(Color.WHITE);

        mSelectedDotPaint = new Paint();
        mSelectedDotPaint.setStyle(Paint.Style.FILL);
        mSelectedDotPaint.setAntiAlias(true);
        mSelectedDotPaint.setColor(Color.WHITE);

        mSelectedColor = getResources().getColor(R.color.draw_red);
        mSelectedPaint.setColor(mSelectedColor);

        mTempPaint = new Paint();
        mTempPaint.setAntiAlias(true);
        mTempPaint.setFilterBitmap(true);
        mTempPaint.setDither(true);

        mTrackPaint = new Paint();
        mTrackPaint.setAntiAlias(true);
        mTrackPaint.setColor(Color.WHITE);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(1f);

        mKnobRadius = getResources().getDimensionPixelSize(R.dimen.color_wheel_knob_radius);
        // The dot in the knob takes its radius from the same dimension as the stroke width.
        mKnobDotRadius = getResources().getDimensionPixelSize(R.dimen.color_picker_stroke);
        mCircleThickness = getResources().getDimensionPixelSize(R.dimen.color_wheel_circle_thickness);
        // mMaxSize is the largest wheel diameter. onSizeChanged can only shrink mSize below it.
        mMaxSize = mSize = getResources().getDimensionPixelSize(R.dimen.color_wheel_radius) * 2;
        mTouchOffset = getResources().getDimensionPixelSize(R.dimen.color_wheel_touch_offset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Leaves room for the knob at 1.5x scale, centered on the ring's middle line. For example,
        // knob 20 and thickness 16 give (30 - 8) * 2 = 44 px.
        int padding = (int) (((mKnobRadius * 1.5f) - mCircleThickness / 2) * 2);
        // Only the height limits the diameter, and the result is capped at mMaxSize.
        mSize = Math.min(mMaxSize, h - padding);
        mWidth = w;
        mHeight = h;

        mRect = new Rect(mWidth / 2 - mSize / 2, mHeight / 2 - mSize / 2, mWidth / 2 + mSize / 2,
                mHeight / 2 + mSize / 2);
        mPaddingX = (mWidth - mSize) / 2;
        mPaddingY = (mHeight - mSize) / 2;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mWheelBitmap, mSize, mSize, true);
        BitmapShader bitmapShader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        RectF srcRectF = new RectF();
        srcRectF.set(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        Matrix matrix = new Matrix();
        // The bitmap is already mSize square, so this matrix mainly moves it onto mRect.
        matrix.setRectToRect(srcRectF, new RectF(mRect), Matrix.ScaleToFit.FILL);
        bitmapShader.setLocalMatrix(matrix);
        mBitmapPaint.setShader(bitmapShader);

        // Recomputed because the center and radius depend on the new size.
        mSelectedPosition = mGrayScale ? new PointF(mWidth / 2, mHeight / 2) : pointAtHue(mHue);

        mTempBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mTempCanvas = new Canvas(mTempBitmap);
        // Draws the full wheel disc, then clears the inner disc. This leaves a ring
        // mCircleThickness wide.
        mTempCanvas.drawCircle(mWidth / 2, mHeight / 2, mSize / 2, mBitmapPaint);
        mTempCanvas.drawCircle(mWidth / 2, mHeight / 2, mSize / 2 - mCircleThickness, mTransparentPaint);

        // Source and destination start equal, so the ring draws at full size until the gray
        // animation shrinks the destination.
        mBitmapSrc = new Rect(0, 0, mTempBitmap.getWidth() - 1, mTempBitmap.getHeight() - 1);
        mBitmapDst = new Rect(0, 0, mTempBitmap.getWidth() - 1, mTempBitmap.getHeight() - 1);

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored while the grayscale animation runs; its end listener
        // clears the field.
        if (mGrayScaleAnimator != null)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int radius = mSize / 2;

                float knobRadius = mKnobRadius;
                // The center hit test is a square of side 2 * mKnobRadius around the view center.
                if (event.getX() > mWidth / 2 - knobRadius && event.getX() < mWidth / 2 + knobRadius
                        && event.getY() > mHeight / 2 - knobRadius
                        && event.getY() < mHeight / 2 + knobRadius) {

                    // Entering gray saves the color, fixes value at 0.67 and sets mGrayScale
                    // before updateSelectedColor, so the reported color has saturation 0.
                    if (!mGrayScale && mGrayScaleEnabled) {
                        mLastColor = mSelectedColor;
                        mValue = .67f;
                        animateGrayScale(true, mWidth / 2, mHeight / 2);
                        mGrayScale = true;

                        mOnColorChangeListener.onGrayScaleChange(true);
                        updateSelectedColor();
                        mOnColorChangeListener.onColorChange(mSelectedColor);
                    }
                } else if ((event.getX() > mWidth / 2 - mSize / 2 - mTouchOffset && event.getX() < mWidth
                        / 2 + mSize / 2 + mTouchOffset)
                        && (event.getY() > mHeight / 2 - mSize / 2 - mTouchOffset && event.getY() < mHeight
                        / 2 + mSize / 2 + mTouchOffset)
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // With touch disabled, a touch counts only inside the square of mKnobRadius
                    // around the knob, so the user must grab the knob.
                    if (mWheelTouchEnabled ||
                            (mWheelDragEnabled && checkCollision(event, mSelectedPosition, mKnobRadius))) {
                        if (mGrayScale) {
                            // setColor animates the knob back out to the ring and tells the
                            // listener about the grayscale change.
                            if (mLastColor != 0)
                                setColor(mLastColor);
                            else {
                                float hsv[] = new float[3];
                                // Subtracting the padding moves the wheel center to (radius,
                                // radius), which hueAtPoint expects.
                                hsv[0] = hueAtPoint(radius, (int) event.getX() - mPaddingX, (int) event.getY()
                                        - mPaddingY);
                                // A saturation of 0 would keep the view gray, so 1 is used
                                // instead.
                                hsv[1] = mSaturation > 0 ? mSaturation : 1;
                                hsv[2] = mValue;
                                setColor(Color.HSVToColor(hsv));
                            }
                        } else {
                            mGrayScale = false;
                            mHue = hueAtPoint(radius, (int) event.getX() - mPaddingX, (int) event.getY()
                                    - mPaddingY);

                            float angle = angleAtPoint(radius, (int) event.getX() - mPaddingX,
                                    (int) event.getY() - mPaddingY);
                            // The knob is snapped to the ring's middle line at the touch angle,
                            // however far the touch is from the center.
                            mSelectedPosition = getPosition(new PointF(mWidth / 2, mHeight / 2),
                                    radius - mCircleThickness / 2, angle);

                            // Only the first touch enlarges the knob; ACTION_UP shrinks it again.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                animateKnobScale(true);
                            }
                        }
                        updateSelectedColor();
                        mOnColorChangeListener.onColorChange(mSelectedColor);
                    }
                } else {
                    if (mWheelTouchEnabled) {
                        mOnColorChangeListener.onClose();
                    }
                    // Outside the ring area nothing changes, and the break skips invalidate.
                    break;
                }
                invalidate();
                break;
            // Every lift shrinks the knob and notifies the listener, even after a touch outside
            // the wheel. Other actions are just consumed.
            case MotionEvent.ACTION_UP:
                animateKnobScale(false);
                mOnColorChangeListener.onTouchUp();
                break;
        }
        return true;
    }

    private boolean checkCollision(MotionEvent event, PointF position, int cropRadius) {
        // A square test with inclusive edges, not a circle.
        return (event.getX() >= position.x - cropRadius && event.getX() <= position.x + cropRadius)
                && (event.getY() >= position.y - cropRadius && event.getY() <= position.y + cropRadius);
    }

    private void animateKnobScale(boolean scaling) {
        // The animation restarts from the current mKnobScale, so reversing partway does not jump.
        if (mKnobScaleAnimator != null) {
            mKnobScaleAnimator.cancel();
        }
        float endValue = scaling ? 1.5f : 1f;
        mKnobScaleAnimator = ValueAnimator.ofFloat(mKnobScale, endValue);
        mKnobScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mKnobScale = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        mKnobScaleAnimator.setDuration(200);
        mKnobScaleAnimator.setInterpolator(new DecelerateInterpolator());
        mKnobScaleAnimator.start();
    }

    private void animateGrayScale(final boolean appear, float endX, float endY) {
        // Before the first onSizeChanged there is no knob position. The state still changes, with
        // no animation.
        if (mSelectedPosition == null)
            return;
        // The animator has no target. The named values are only read back with getAnimatedValue in
        // the update listener.
        mGrayScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("x", mSelectedPosition.x, endX),
                PropertyValuesHolder.ofFloat("y", mSelectedPosition.y, endY),
                (appear ? PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.4f) : PropertyValuesHolder
                        .ofFloat("alpha", 0.4f, 1.0f)),
                (appear ? PropertyValuesHolder.ofFloat("scale", 1.0f, 0.9f) : PropertyValuesHolder
                        .ofFloat("scale", 0.9f, 1.0f)));
        mGrayScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mSelectedPosition.x = (Float) valueAnimator.getAnimatedValue("x");
                mSelectedPosition.y = (Float) valueAnimator.getAnimatedValue("y");
                mWheelAlpha = (Float) valueAnimator.getAnimatedValue("alpha");
                // onDraw sets the same alpha again, so the wheel fades correctly even if only the
                // listener runs.
                mTempPaint.setAlpha((int) (mWheelAlpha * 255));
                mCircleScale = (Float) valueAnimator.getAnimatedValue("scale");
                // For example, a 400 px bitmap at scale 0.9 gives a 20 px margin on each side. Each
                // axis uses its own margin.
                int margin = (int) (((1.0f - mCircleScale) * mTempBitmap.getWidth()) / 2f);
                int marginY = (int) (((1.0f - mCircleScale) * mTempBitmap.getHeight()) / 2f);
                // mBitmapSrc.right and bottom are size minus one, so the shrunk destination stays
                // centered on the same box.
                mBitmapDst.set(margin, marginY, mBitmapSrc.right - margin, mBitmapSrc.bottom - marginY);
                invalidate();
            }
        });
        mGrayScaleAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the field lets onTouchEvent accept touches again.
                mGrayScaleAnimator = null;
            }
        });
        mGrayScaleAnimator.setDuration(300);
        mGrayScaleAnimator.setInterpolator(new DecelerateInterpolator());
        mGrayScaleAnimator.start();
    }

    private void updateSelectedColor() {
        float hsv[] = new float[3];
        hsv[0] = mHue;
        // The hue is kept in gray mode, so leaving gray can return to it.
        hsv[1] = mGrayScale ? 0 : mSaturation;
        hsv[2] = mValue;
        mSelectedColor = Color.HSVToColor(hsv);
        mSelectedPaint.setColor(mSelectedColor);
    }

    /**
     * Returns the screen-space angle of the touch, with y pointing down, plus 2π. For a touch
     * right of center, atan2(d, 0) = π/2, which gives -π/2 + 2π + π/2 = 2π, and getPosition places
     * it to the right. For a touch below, atan2(0, d) = 0, which gives 5π/2, and the point lands
     * below.
     */
    private float angleAtPoint(int radius, int x, int y) {
        double angle = Math.atan2(x - radius, y - radius);
        angle *= -1;
        angle += 2 * Math.PI;
        angle += Math.PI / 2;
        return (float) angle;
    }

    /**
     * Maps the touch angle to a hue that grows counterclockwise. For a touch above center,
     * atan2(0, -d) = π: then (π + π) / 2π = 1, plus 0.25 gives 1.25, which wraps to 0.25, or hue
     * 90. For a touch to the right, the result is exactly 1, so it returns 360, not 0.
     */
    private static int hueAtPoint(int radius, int x, int y) {
        float angle = (float) (Math.atan2(x - radius, y - radius) + Math.PI);
        angle /= 2 * Math.PI;
        angle += 0.25;

        if (angle > 1)
            angle -= 1;

        return (int) (Math.max(Math.min(angle, 1), 0) * 360);
    }

    /**
     * Inverse of hueAtPoint: hue 90 gives angle 3π/2 (up), and hue 270 gives π/2 (down). The point
     * lies on the ring's middle line.
     */
    private PointF pointAtHue(int hue) {
        int radius = mSize / 2;
        return getPosition(new PointF(mWidth / 2, mHeight / 2), radius - mCircleThickness / 2,
                (float) (2 * ((360 - hue) / 360f) * Math.PI));
    }

    private static double distance(int x1, int y1, int x2, int y2) {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * Polar to view coordinates. Because y points down, larger angles turn clockwise on screen.
     */
    private PointF getPosition(PointF center, float radius, float angle) {
        return new PointF((float) (center.x + radius * Math.cos(angle)),
                (float) (center.y + radius * Math.sin(angle)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is skipped before the first layout, but the knob below reads mSelectedPosition
        // without a check.
        if (mTempBitmap != null) {
            mTempPaint.setAlpha((int) (mWheelAlpha * 255));
            canvas.drawBitmap(mTempBitmap, mBitmapSrc, mBitmapDst, mTempPaint);
        }

        // The guide circle follows the ring's middle line. It shrinks with mCircleScale and is
        // drawn at 30% of the wheel alpha.
        mTrackPaint.setAlpha((int) (mWheelAlpha * 0.3f * 255));
        canvas.drawCircle(mWidth / 2, mHeight / 2, mCircleScale * (mSize / 2 - mCircleThickness / 2),
                mTrackPaint);
        mGrayPaint.setAlpha((int) (mGrayScaleAlpha * 255));
        canvas.drawCircle(mWidth / 2, mHeight / 2, mKnobRadius, mGrayPaint);

        float colorX = mSelectedPosition.x;
        float colorY = mSelectedPosition.y;
        mSelectedPaint.setAlpha((int) (mSelectedAlpha * 255));
        mSelectedStrokePaint.setAlpha((int) (mSelectedAlpha * 255));
        mSelectedDotPaint.setAlpha((int) (mSelectedAlpha * 255));
        // Fill, then a white outline, then a small white dot in the middle.
        canvas.drawCircle(colorX, colorY, mKnobScale * mKnobRadius, mSelectedPaint);
        canvas.drawCircle(colorX, colorY, mKnobScale * mKnobRadius, mSelectedStrokePaint);
        canvas.drawCircle(colorX, colorY, mKnobDotRadius, mSelectedDotPaint);
    }

    /**
     * onClose fires on a tap outside the ring area when touch is enabled. onTouchUp fires on every
     * ACTION_UP.
     */
    public interface OnColorChangeListener {
        void onColorChange(int color);

        void onGrayScaleChange(boolean on);

        void onTouchUp();

        void onClose();
    }
}
