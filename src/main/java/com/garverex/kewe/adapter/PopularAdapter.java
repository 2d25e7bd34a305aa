/*
 * Shows Post entries as equal-height grid cells. Each cell shows either the post's thumbnail,
 * loaded with Glide, or its unescaped text when there is no thumbnail URL.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.view.AutoResizeTextView;

import java.util.List;

public class PopularAdapter extends RecyclerAdapter<Post, PopularAdapter.ViewHolder> {

  public PopularAdapter(Context context, List<Post> posts) {
    super(context, posts);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular, parent, false);
    ViewHolder holder = new ViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    Post post = getItem(position);
    // A null or empty URL takes the text branch. Both branches set both visibilities because a
    // recycled holder may still carry the other state.
    if (!TextUtils.isEmpty(post.thumbnailUrl)) {
      Glide.with(getContext())
          .load(post.thumbnailUrl)
          .dontAnimate()
          .into(holder.thumbnail);
      holder.thumbnail.setVisibility(View.VISIBLE);
      holder.text.setVisibility(View.GONE);
    } else {
      holder.text.setText(post.getUnescapedText());
      holder.thumbnail.setVisibility(View.GONE);
      holder.text.setVisibility(View.VISIBLE);
    }
  }

  public class ViewHolder extends RecyclerAdapter.ViewHolder {

    @BindView(R.id.post_thumbnail) ImageView thumbnail;
    @BindView(R.id.post_text) AutoResizeTextView text;

    public ViewHolder(View view) {
      super(view);
      Resources res = getContext().getResources();
      DisplayMetrics metrics = res.getDisplayMetrics();
      int cols = getContext().getResources().getInteger(R.integer.grid_cols);
      int spacing = (cols - 1) * res.getDimensionPixelSize(R.dimen.grid_spacing);
      // Cell height is the screen width minus the gaps between columns, split evenly. For 3
      // columns, a 1080 px width and 6 px spacing, this gives (1080 - 12) / 3 = 356.
      int imageSize = (metrics.widthPixels - spacing) / cols;

      // thumbnail and text must already be bound when super returns, or these lines fail.
      thumbnail.getLayoutParams().height = imageSize;
      text.getLayoutParams().height = imageSize;
    }
  }
}
