/*
 * Shows PhotoFilter entries as thumbnail-and-name items and keeps one of them marked as selected.
 * onBindViewHolder fills each item, pads it and installs a click handler. That handler and the
 * bind step share mSelectedFilter and mSelectedView, so a click moves the selection mark and a
 * rebind restores it after views are recycled. Each click is also passed on to the optional
 * OnItemClickListener.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.PhotoFilter;

import java.util.List;

public class PhotoFiltersAdapter extends RecyclerView.Adapter<PhotoFiltersAdapter.ViewHolder> {

  private List<PhotoFilter> mData;
  private OnItemClickListener mOnItemClickListener;
  /**
   * The view currently drawn as selected, kept so the next click can clear its selected state.
   */
  private View mSelectedView;

  /**
   * Position of the selected filter. It starts at 0, so the first item shows as selected before
   * any click.
   */
  private int mSelectedFilter;
  private int mThumbnailSize;
  private Context mContext;

  public PhotoFiltersAdapter(Context context, List<PhotoFilter> data) {
    mContext = context;
    mData = data;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_filter, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    final PhotoFilter item = mData.get(position);
    Resources res = mContext.getResources();
    holder.name.setText(item.name);
    holder.thumbnail.setImageBitmap(item.thumbnail);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mSelectedView != null) {
          mSelectedView.setSelected(false);
        }
        v.setSelected(true);
        // getAdapterPosition is read at click time because the position given to this bind call
        // may have shifted since the handler was installed.
        mSelectedFilter = holder.getAdapterPosition();
        mSelectedView = v;
        if (mOnItemClickListener != null) {
          mOnItemClickListener.onItemClick(holder.getAdapterPosition(), item);
        }
      }
    });

    int padding = res.getDimensionPixelSize(R.dimen.filter_thumbnail_padding);
    int spacing = res.getDimensionPixelSize(R.dimen.filter_thumbnail_spacing);
    // The first item gets padding on its left and the last gets it on its right; every other side
    // gets spacing. With three items, position 1 gets spacing on both sides, and a single item
    // gets padding on both.
    int left = position == 0 ? padding : spacing;

    int right = position == getItemCount() - 1 ? padding : spacing;

    holder.itemView.setPadding(left, padding, right, padding);

    if (mSelectedFilter == position) {
      holder.itemView.setSelected(true);
      mSelectedView = holder.itemView;
    } else {
      holder.itemView.setSelected(false);
    }
  }

  @Override
  public int getItemCount() {
    return mData.size();
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  public void setThumbnailSize(int size) {
    mThumbnailSize = size;
  }

  public static final class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.thumbnail) ImageView thumbnail;
    @BindView(R.id.name) TextView name;

    View itemView;

    public ViewHolder(View view) {
      super(view);
      itemView = view;
      ButterKnife.bind(this, view);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(int position, PhotoFilter filter);
  }
}
