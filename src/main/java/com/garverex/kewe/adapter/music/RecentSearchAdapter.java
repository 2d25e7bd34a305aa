/*
 * Shows past music searches, one text row per SearchedMusicQuery in list order. Tapping a row
 * passes its query string to OnActionListener. The caller owns the list and calls the notify
 * methods after changing it. The listener is called without a null check, so it must be set before
 * rows are tapped.
 */
package com.garverex.kewe.adapter.music;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.music.SearchedMusicQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per recent search, in list order; a tap hands the query back.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.ViewHolder> {

    private List<SearchedMusicQuery> mData = new ArrayList<>();
    private OnActionListener mOnActionListener;

    /**
     * Kept by reference; the caller notifies the adapter.
     */
    public void setData(List<SearchedMusicQuery> data) {
        mData = data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_music_recent_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the string is captured, so a tap reports the text bound at this moment.
        final String query = mData.get(position).query;
        holder.query.setText(query);
        // A new listener on every bind keeps a recycled row reporting the query it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActionListener.onItemClick(query);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly; changes to it need a notify call.
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView query;

        public ViewHolder(View itemView) {
            super(itemView);
            query = (TextView) itemView.findViewById(R.id.query);
        }
    }

    public interface OnActionListener {
        void onItemClick(String query);
    }
}
