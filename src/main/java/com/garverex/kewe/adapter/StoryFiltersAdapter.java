/*
 * Lists photo filters as thumbnail cells with names and keeps one filter selected. The selected
 * cell is shown as selected with a full-opacity name, while the others have names at 0.55 alpha. A
 * click updates the previous and new holders directly instead of redrawing the list, then reports
 * the position and filter to the optional listener. Padding gives the first and last cells outer
 * spacing and the cells between them inner spacing.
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

public class StoryFiltersAdapter extends RecyclerView.Adapter<StoryFiltersAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, PhotoFilter filter);
    }

    static public final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumbnail) ImageView thumbnail;
        @BindView(R.id.name) TextView name;

        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            ButterKnife.bind(this, itemView);
        }
    }

    private List<PhotoFilter> mData;

    private Context mContext;

    private StoryFiltersAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Holder most recently shown as selected, kept so a click can unmark it without a full
     * refresh.
     */
    private ViewHolder mSelectedView;

    /**
     * Position of the selected filter; its default of 0 makes the first filter selected at start.
     */
    private int mSelectedFilter;

    public StoryFiltersAdapter(Context context, List<PhotoFilter> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_story_filter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PhotoFilter filter = mData.get(position);

        Resources resources = mContext.getResources();

        holder.name.setText(filter.name);
        // Unselected names are dimmed to 0.55 alpha, and the selected name is fully opaque.
        holder.name.setAlpha(mSelectedFilter == position ? 1f : 0.55f);

        holder.thumbnail.setImageBitmap(filter.thumbnail);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous holder is reset by hand, since no notify call follows.
                if (mSelectedView != null) {
                    mSelectedView.itemView.setSelected(false);
                    mSelectedView.name.setAlpha(0.55f);
                }

                holder.itemView.setSelected(true);
                holder.name.setAlpha(1f);

                // The adapter position is read at click time, so it stays correct after items
                // move.
                mSelectedFilter = holder.getAdapterPosition();
                mSelectedView = holder;

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.getAdapterPosition(), filter);
                }
            }
        });

        int paddingStartEnd = resources.getDimensionPixelSize(R.dimen.filter_thumbnail_padding);
        int paddingInner = resources.getDimensionPixelSize(R.dimen.filter_thumbnail_spacing);
        // For example, with three filters, position 0 gets outer padding on its start and position
        // 2 on its end; a single filter gets outer padding on both sides.
        int paddingStart = position == 0 ? paddingStartEnd : paddingInner;
        int paddingEnd = position == getItemCount() - 1 ? paddingStartEnd : paddingInner;
        holder.itemView.setPadding(paddingStart, paddingStartEnd, paddingEnd, paddingStartEnd);

        // The selection state is set again on every bind, because recycled holders may carry an
        // old selected flag. A holder bound at the selected position becomes the new
        // mSelectedView.
        if (mSelectedFilter == position) {
            holder.itemView.setSelected(true);
            mSelectedView = holder;
        } else {
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(StoryFiltersAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
