/*
 * Lists trending tags as single text rows and passes the tapped tag's text to a listener. The row
 * layout's root view is itself the TextView, so the holder casts it directly instead of finding a
 * child by id. setTags swaps the list without notifying the RecyclerView, so the caller must
 * trigger the refresh.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Tag;

import java.util.ArrayList;
import java.util.List;

public class TrendingTagsAdapter extends RecyclerView.Adapter<TrendingTagsAdapter.ViewHolder> {
  private List<Tag> mTags = new ArrayList<>();
  private OnTagClickListener mOnTagClickListener;
  private Context mContext;

  public TrendingTagsAdapter(Context context) {
    mContext = context;
  }

  public void setTags(List<Tag> tags) {
    mTags = tags;
  }

  public void setOnTagClickListener(OnTagClickListener listener) {
    mOnTagClickListener = listener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Only the tag's text is kept; the listener receives that string, not the Tag object.
    final String tag = mTags.get(position).tag;
    holder.text.setText(tag);
    holder.text.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mOnTagClickListener.onTagClick(tag);
      }
    });
  }

  @Override
  public int getItemCount() {
    return mTags.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    private TextView text;

    public ViewHolder(View itemView) {
      super(itemView);
      // The cast throws ClassCastException if item_tag's root is not a TextView.
      text = (TextView) itemView;
    }
  }

  public interface OnTagClickListener {
    void onTagClick(String tag);
  }
}
