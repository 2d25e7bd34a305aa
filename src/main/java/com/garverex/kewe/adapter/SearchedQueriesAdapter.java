/*
 * Lists earlier search queries, one TextView row each, on top of RecyclerAdapter. The queries list
 * passed in becomes the ArrayAdapter's data; onCreateViewHolder inflates item_query and
 * onBindViewHolder writes the query string at that position.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;

import java.util.List;

public class SearchedQueriesAdapter extends RecyclerAdapter<String, SearchedQueriesAdapter.ViewHolder> {
    public SearchedQueriesAdapter(Context context, List<String> queries) {
        super(context, queries);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the list attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_query, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItem reads the queries list given to the constructor.
        holder.query.setText(getItem(position));
    }

    public class ViewHolder extends RecyclerAdapter.ViewHolder {

        /**
         * Filled by ButterKnife.bind in the base ViewHolder constructor.
         */
        @BindView(R.id.query)
        TextView query;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
