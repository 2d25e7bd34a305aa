package com.garverex.kewe.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garverex.kewe.R;
import com.garverex.kewe.view.PostDetailView;

/**
 * Class used to add top space for the post header above a PostDetailView
 * in the RecyclerView.
 */
public class EmptyPostHeaderDecoration extends RecyclerView.ItemDecoration {

  // -------------------- Private Properties --------------------

  private Context mContext;

  // -------------------- Public Methods --------------------

  public EmptyPostHeaderDecoration(Context context) {
    mContext = context;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Only PostDetailView children get the header gap; other children are left as they come.
    if (view instanceof PostDetailView) {
      // Read on each call, so the value follows the current configuration.
      int top = mContext.getResources().getDimensionPixelSize(R.dimen.post_header_height);

      outRect.top = top;
      outRect.bottom = 0;
      outRect.left = 0;
      outRect.right = 0;
    }
  }
}
