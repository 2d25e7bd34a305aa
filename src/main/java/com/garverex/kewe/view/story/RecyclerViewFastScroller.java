/*
 * Draws a scrollbar track and handle at the right edge and lets a touch drag the handle to scroll
 * a RecyclerView of category headers and six-column grid rows. setRecyclerView estimates the
 * list's full scroll height in pixels from the adapter's view types. The listener from
 * getOnScrollListener must be added to that same list: it adds every vertical scroll step to
 * mScrollPosition and redraws. onDraw places the handle at mScrollPosition / mScrollRange along
 * the track, and onTouchEvent turns a touch height into a target offset and scrolls by the
 * difference.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garverex.kewe.R;

public class RecyclerViewFastScroller extends View {

  /**
   * The track is white at alpha 25 of 255, so faint; the handle is opaque white.
   */
  private Paint mTrackPaint;
  private Paint mHandlePaint;

  private RectF mTrackRect = new RectF();
  private RectF mHandleRect = new RectF();

  private int mTrackWidth;
  private int mHandleWidth;
  private int mHandleHeight;

  private RecyclerView mRecyclerView;

  private int mScrollPosition;
  private int mScrollRange;

  public RecyclerViewFastScroller(Context context) {
    super(context);
    init();
  }

  public RecyclerViewFastScroller(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    mTrackPaint = new Paint();
    mTrackPaint.setColor(Color.WHITE);
    mTrackPaint.setAlpha(25);
    mTrackPaint.setAntiAlias(true);

    mHandlePaint = new Paint();
    mHandlePaint.setColor(Color.WHITE);
    mHandlePaint.setAntiAlias(true);

    mTrackWidth = getResources().getDimensionPixelSize(R.dimen.scroll_track_width);
    mHandleWidth = getResources().getDimensionPixelSize(R.dimen.scroll_handle_width);
    mHandleHeight = getResources().getDimensionPixelSize(R.dimen.scroll_handle_height);
  }

  /**
   * The adapter must already be set, since the range is read from it; the position is reset to 0,
   * which matches the list only while it is at the top.
   */
  public void setRecyclerView(RecyclerView recyclerView) {
    mRecyclerView = recyclerView;
    computeScrollRange();
    Log.d("FastScroller", "scroll range: " + mScrollRange);
  }

  private void computeScrollRange() {
    RecyclerView rv = mRecyclerView;

    mScrollRange = 0;
    // A header counts as its height plus its top and bottom padding.
    int header = getResources().getDimensionPixelSize(R.dimen.emoji_category_height) +
      getResources().getDimensionPixelSize(R.dimen.emoji_category_padding_top) +
      getResources().getDimensionPixelSize(R.dimen.emoji_category_padding_bottom);
    // Each grid row counts as a sixth of the display width.
    int item = getResources().getDisplayMetrics().widthPixels / 6;
    Log.d("FastScroller", "header:"  + header);
    Log.d("FastScroller", "item:"  + item);
    // Example: with one top padding of 8, headers of 56 and rows of 180, a header, 8 cells, a
    // header and 3 cells give -8 + 56 + 2*180 + 56 + 180 = 644.
    mScrollRange -= getResources().getDimensionPixelSize(R.dimen.emoji_category_padding_top);

    // view type 1 is a category header, view type 2 a grid cell in rows of 6
    int cellIndex = 0;
    for(int i = 0; i < rv.getAdapter().getItemCount(); i++) {
      if(rv.getAdapter().getItemViewType(i) == 1) {
        mScrollRange += header;
        cellIndex = 0;
      } else if(rv.getAdapter().getItemViewType(i) == 2) {
        // A row is added only at the first cell of each group of six; the modulo wraps 5 back to
        // 0, and a new header starts a fresh row.
        if(cellIndex == 0) {
          mScrollRange += item;
        }
        cellIndex++;
        cellIndex = cellIndex % 6;
      }
    }

    mScrollPosition = 0;
  }

  public RecyclerView.OnScrollListener getOnScrollListener() {
    return mOnScrollListener;
  }

  private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
      // Touch scrolls the list by pixels, so this sum follows it; computeScrollRange resets it to 0.
      mScrollPosition += dY;
      Log.d("FastScroller", dY + " => " + mScrollPosition + " / " +  mScrollRange);
      // Only logs child heights; it does not change the position or the range.
      for(int i = 0; i < recyclerView.getChildCount(); i++) {
        Log.d("FastScroller", "child:" + i + ": " + recyclerView.getChildAt(i).getHeight());
      }
      invalidate();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
  };

  @Override
  protected void onSizeChanged(int w, int h, int oldW, int oldH) {

  }

  @Override
  protected void onDraw(Canvas canvas) {
    int w = getWidth();
    int h = getHeight();

    // The track is a strip mTrackWidth wide down the full height, with corner radius mTrackWidth.
    mTrackRect.left = w - mTrackWidth;
    mTrackRect.top = 0;
    mTrackRect.right = w;
    mTrackRect.bottom = h;
    canvas.drawRoundRect(mTrackRect, mTrackWidth, mTrackWidth, mTrackPaint);

    // The float cast keeps the ratio from rounding down to 0. Example: position 322 of 644, height
    // 1000 and handle 100 give 0.5 * 900 = 450 for the top.
    float progressY = ((float) mScrollPosition / mScrollRange) * (h - mHandleHeight);
    // The handle is centred on the track's middle line, w - mTrackWidth / 2.
    mHandleRect.left = w - mTrackWidth / 2 - mHandleWidth / 2;
    mHandleRect.top = 0 + progressY;
    mHandleRect.right = w - mTrackWidth / 2 + mHandleWidth / 2;
    mHandleRect.bottom = mHandleHeight + progressY;
    canvas.drawRoundRect(mHandleRect, mHandleWidth, mHandleWidth, mHandlePaint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int h = getHeight();

    int finalHeight = h - mHandleHeight;
    // Subtracting half the handle puts the finger at the handle's middle, and clamping holds
    // position in 0..1. Example: touch at 500, height 1000, handle 100 gives 450 / 900 = 0.5, so
    // the target is 322 of 644.
    float y = event.getY() - mHandleHeight / 2;
    float normalizeY = Math.max(Math.min(y, finalHeight), 0);
    float position = normalizeY / finalHeight;

    // return true to say we handled the touch event
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:

        int targetScroll = (int) (mScrollRange * position);
        Log.d("FastScroller", "position:" + position + ":" + targetScroll);
        // The list's onScrolled then adds the distance it actually moved, which keeps
        // mScrollPosition in step.
        mRecyclerView.scrollBy(0, targetScroll - mScrollPosition);

        invalidate();
    }

    // Consuming ACTION_DOWN is what lets the view receive the MOVE events that follow; UP and
    // other actions do nothing.
    return true;
  }
}
