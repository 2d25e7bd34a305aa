/*
 * Lets ListView-style ArrayAdapters use the RecyclerView pattern of holder creation and binding.
 * getView asks the subclass for a holder when no view can be reused, stores it in the item view's
 * tag, and on reuse reads it back from the tag; either way it then calls onBindViewHolder.
 * ViewHolder binds its annotated fields with ButterKnife when constructed, so subclasses only
 * declare fields and fill them in onBindViewHolder.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

import java.util.List;

public abstract class RecyclerAdapter<T, H extends RecyclerAdapter.ViewHolder> extends ArrayAdapter<T> {
    public RecyclerAdapter(Context context, List<T> data) {
        super(context, 0, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;

        if(convertView == null) {
            // The view type is passed along so a subclass can build different layouts by type.
            viewHolder = onCreateViewHolder(parent, getItemViewType(position));
            itemView = viewHolder.getItemView();
            itemView.setTag(viewHolder);
        } else {
            // Relies on every view returned here having its holder as tag, which the create branch
            // sets.
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // Unchecked cast: correct as long as onCreateViewHolder returns H, which the abstract
        // signature requires.
        onBindViewHolder((H) viewHolder, position);

        return itemView;
    }

    public abstract H onCreateViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindViewHolder(H holder, int position);

    public abstract static class ViewHolder {
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            // Fills the subclass's @BindView fields from itemView, so they are ready before the
            // first bind.
            ButterKnife.bind(this, itemView);
        }

        public View getItemView() {
            return itemView;
        }
    }
}
