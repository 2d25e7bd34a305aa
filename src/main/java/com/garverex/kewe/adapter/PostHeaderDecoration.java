/*
 * Reserves a band of post_header_height pixels above each PostDetailView item in a RecyclerView.
 * getItemOffsets sets that band, and onDrawOver leaves it undrawn.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.view.PostDetailView;
import com.garverex.kewe.view.PostHeaderView;

import java.util.ArrayList;
import java.util.List;

public class PostHeaderDecoration extends RecyclerView.ItemDecoration {

  private Context mContext;
  private int mTopOffset;
  private List<PostHeaderHolder> mHeaders = new ArrayList<>();
  private PostHeaderView.OnUserClickListener mOnUserClickListener;
  private PostHeaderView.OnAvatarLoadListener mOnAvatarLoadListener;


  /**
   * The context is only used to read the header height dimension in getItemOffsets.
   */
  public PostHeaderDecoration(Context context) {
    mContext = context;
  }

  public void setTopOffset(int topOffset) {
    mTopOffset = topOffset;
  }

  public void setOnUserClickListener(PostHeaderView.OnUserClickListener listener) {
    mOnUserClickListener = listener;
  }

  public void setOnAvatarLoadListener(PostHeaderView.OnAvatarLoadListener listener) {
    mOnAvatarLoadListener = listener;
  }

  /**
   * Nothing is drawn over the items, so the space reserved in getItemOffsets holds no header
   * content from this class.
   */
  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Headers are not drawn
    return;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    // Only post views get an offset. For any other view, outRect is left exactly as RecyclerView
    // passed it in.
    if (view instanceof PostDetailView) {
      outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.post_header_height);
      outRect.bottom = 0;
      outRect.left = 0;
      outRect.right = 0;
    }
  }

  private static class PostHeaderHolder {
    PostHeaderView header;
    Post post;
    boolean recycled;
  }
}
