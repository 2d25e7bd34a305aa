/*
 * One row of a post grid: init builds one square cell per grid column, using the column count from
 * resources, each with a thumbnail image and a text view, and keeps a holder for each cell.
 * setPosts then fills the cells left to right from a list. A cell shows a Glide-loaded thumbnail
 * when its post has one, the post text when it doesn't, and nothing when the list has no post for
 * it. Clicks on filled cells go to the optional OnPostClickListener.
 */
package com.garverex.kewe.view.discover;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;

import java.util.ArrayList;
import java.util.List;

public class PostsRowView extends LinearLayout {
    /**
     * Holders are kept in the order their cells were added, so index i here is column i in
     * setPosts.
     */
    private List<ViewHolderItem> mViewHolders = new ArrayList<>();
    private OnPostClickListener mOnPostClickListener;

    public interface OnPostClickListener {
        void onPostClick(Post post);
    }

    public PostsRowView(Context context) {
        super(context);
        init();
    }

    public PostsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostsRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnPostClickListener(OnPostClickListener onPostClickListener) {
        mOnPostClickListener = onPostClickListener;
    }

    private void init() {
        int columns = getResources().getInteger(R.integer.grid_cols);
        int gridSpacing = getResources().getDimensionPixelSize(R.dimen.grid_spacing);

        setWeightSum(columns);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < columns; i++) {
            View item = inflater.inflate(R.layout.item_posts_grid_thumbnail, this, false);
            ImageView image = (ImageView) item.findViewById(R.id.post_thumbnail);
            TextView text = (TextView) item.findViewById(R.id.post_text);
            addView(item);
            int columnWidth = getContext().getResources().getDisplayMetrics().widthPixels / columns;
            // square cell: column width minus this cell's share of the spacing
            int size = columnWidth - gridSpacing * (columns - 1) / columns;

            LayoutParams params = new LayoutParams(size, size);
            // Only the last cell drops its right margin, so the gaps fall between cells. A weight
            // of 1 against a weight sum equal to the column count shares any leftover width
            // evenly.
            params.rightMargin = i < columns - 1 ? gridSpacing : 0;
            params.bottomMargin = gridSpacing;
            params.weight = 1f;

            item.setLayoutParams(params);

            ViewHolderItem holder = new ViewHolderItem();
            holder.item = item;
            holder.image = image;
            holder.text = text;
            mViewHolders.add(holder);
        }
    }

    /**
     * Posts beyond the column count are ignored, and a short or empty list blanks the remaining
     * cells.
     */
    public void setPosts(final List<Post> posts) {
        int columns = getResources().getInteger(R.integer.grid_cols);
        for (int i = 0; i < columns; i++) {
            ViewHolderItem holder = mViewHolders.get(i);
            if (posts.size() > i) {
                setPost(posts.get(i), mViewHolders.get(i));
            } else {
                setPost(null, mViewHolders.get(i));
            }
        }
    }

    /**
     * A null post hides both the image and the text and removes the click handler, but the cell
     * itself stays in place at its size, so the row keeps its width.
     */
    private void setPost(final Post post, ViewHolderItem holder) {
        if (post == null) {
            holder.image.setVisibility(GONE);
            holder.text.setVisibility(GONE);
            holder.item.setOnClickListener(null);
        } else {
            holder.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the click happens, so one set after setPosts still
                    // receives clicks.
                    if (mOnPostClickListener != null) {
                        mOnPostClickListener.onPostClick(post);
                    }
                }
            });
            // Exactly one of image and text ends up visible; an empty or null thumbnail URL falls
            // back to the unescaped post text.
            if (!TextUtils.isEmpty(post.thumbnailUrl)) {
                Glide.with(getContext())
                    .load(post.thumbnailUrl)
                    .dontAnimate()
                    .into(holder.image);
                holder.image.setVisibility(VISIBLE);
                holder.text.setVisibility(GONE);
            } else {
                holder.text.setText(post.getUnescapedText());
                holder.image.setVisibility(GONE);
                holder.text.setVisibility(VISIBLE);
            }
        }
    }

    private class ViewHolderItem {
        public View item;
        public ImageView image;
        public TextView text;
    }
}
