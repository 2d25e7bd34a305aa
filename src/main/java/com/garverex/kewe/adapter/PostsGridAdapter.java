/*
 * Shows posts as a grid built from list rows, each row holding three square cells that show either
 * a thumbnail image or the post's text. getView builds the three cells the first time a row is
 * created, keeps them in a ViewHolder tag, and on every call fills them from mPosts at position *
 * 3 + column. Hidden posts are blurred: image thumbnails through a Glide transform, text posts by
 * drawing the text into a bitmap and blurring that. A click on a filled cell reports its index in
 * the post list to the listener set through setOnItemClickListener.
 */
package com.garverex.kewe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.other.GlideBlurTransform;

import java.util.ArrayList;
import java.util.List;

public class PostsGridAdapter extends ArrayAdapter<Post> {

    /**
     * Receives the index in the full post list, not the grid row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Posts come from this list, not from ArrayAdapter's own storage, which stays empty because
     * the constructor passes no list.
     */
    private List<Post> mPosts = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public PostsGridAdapter(final Context context) {
        super(context, 0);
    }

    /**
     * Keeps the caller's list itself, not a copy; rows show the new contents only when getView
     * next runs.
     */
    public void setData(List<Post> data) {
        mPosts = data;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // One spacing unit, used between cells and below each row, and again for the blurred text
        // bitmap size.
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dip);

        ViewHolder viewHolder;
        // A new row gets three inflated cells; a recycled row reuses the cells recorded in its
        // tag, so the cells are added only once.
        if(view == null) {
            view = inflater.inflate(R.layout.item_posts_grid_line, parent, false);
            viewHolder = new ViewHolder();

            for(int i=0; i<3; i++) {
                LinearLayout parentContainer = (LinearLayout) view;
                View thumbnailItemView = inflater.inflate(R.layout.item_posts_grid_thumbnail, parentContainer, false);
                ImageView thumbnail = (ImageView) thumbnailItemView.findViewById(R.id.post_thumbnail);
                TextView postText = (TextView) thumbnailItemView.findViewById(R.id.post_text);
                parentContainer.addView(thumbnailItemView);

                // Cell side length: with a 1080 px screen and a 3 px margin this is 360 - 6/3 =
                // 358, so three cells plus two 3 px gaps fill 1080.
                int size = getContext().getResources().getDisplayMetrics().widthPixels / 3 - 2 * margin / 3;
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(size, size);
                // Only the first two cells get a right margin, so the last cell sits flush with
                // the row's edge.
                layoutParams.rightMargin = i < 2 ? margin : 0;
                layoutParams.bottomMargin = margin;
                layoutParams.weight = 1;
                thumbnailItemView.setLayoutParams(layoutParams);

                ViewHolderItem viewHolderItem = new ViewHolderItem();
                viewHolderItem.item = thumbnailItemView;
                viewHolderItem.image = thumbnail;
                viewHolderItem.text = postText;

                viewHolder.items.add(viewHolderItem);
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every cell is rebound on each call, because a recycled row may still show posts from
        // another position.
        for(int i=0; i<3; i++) {
            ViewHolderItem viewHolderItem = viewHolder.items.get(i);

            // Row 2, column 1 maps to post 7.
            final int itemPosition = position * 3 + i;

            // Cells past the end of the list are blanked; with 7 posts, row 2 shows post 6 and
            // leaves the other two cells empty.
            if(mPosts.size() >= itemPosition + 1) {
                // A new listener replaces the previous one on each bind, so a reused cell reports
                // its current index.
                viewHolderItem.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if(mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(itemPosition);
                        }
                    }
                });

                Post post = mPosts.get(itemPosition);
                if(!TextUtils.isEmpty(post.thumbnailUrl)) {
                    DrawableRequestBuilder builder = Glide.with(getContext())
                            .load(post.thumbnailUrl);

                    // The blur transform is added only for hidden posts, so visible posts load the
                    // image as it is.
                    if(post.isHidden()) {
                        builder.transform(new GlideBlurTransform(getContext()));
                    }

                    builder.dontAnimate()
                            .into(viewHolderItem.image);

                    viewHolderItem.image.setVisibility(View.VISIBLE);
                    viewHolderItem.text.setVisibility(View.GONE);
                } else {
                    // Cancels any Glide load still going into this recycled image view, so an
                    // earlier thumbnail cannot appear over the text.
                    Glide.clear(viewHolderItem.image);
                    viewHolderItem.text.setText(post.getUnescapedText());

                    viewHolderItem.image.setVisibility(View.GONE);
                    viewHolderItem.text.setVisibility(View.VISIBLE);

                    // A hidden text post has no image to blur, so the text view is measured and
                    // laid out at the cell size off screen, drawn into a bitmap, and the blurred
                    // bitmap is shown in place of the text.
                    if(post.isHidden()) {
                        int size = getContext().getResources().getDisplayMetrics().widthPixels / 3 - 2 * margin / 3;
                        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        viewHolderItem.text.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
                        viewHolderItem.text.layout(0, 0, size, size);
                        Canvas canvas = new Canvas(bitmap);
                        viewHolderItem.text.draw(canvas);
                        Bitmap blurred = new GlideBlurTransform(getContext()).transform(bitmap, size, size, 15);

                        viewHolderItem.image.setImageBitmap(blurred);
                        viewHolderItem.image.setVisibility(View.VISIBLE);
                        viewHolderItem.text.setVisibility(View.GONE);
                    }
                }
            } else {
                // Removing the listener keeps taps on empty cells from reporting an index that has
                // no post.
                viewHolderItem.image.setVisibility(View.GONE);
                viewHolderItem.text.setVisibility(View.GONE);
                viewHolderItem.item.setOnClickListener(null);
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        // Row count rounds up so a partial last row still shows: 7 posts over 3 columns gives
        // ceil(2.33) = 3 rows.
        int nbColumns = getContext().getResources().getInteger(R.integer.grid_cols);
        return (int) Math.ceil((double)mPosts.size() / nbColumns);
    }

    /**
     * Holds the row's three cells in column order; getView reads them by index 0 to 2.
     */
    class ViewHolder {
        public List<ViewHolderItem> items = new ArrayList<>();
    }

    class ViewHolderItem {
        public View item;
        public ImageView image;
        public TextView text;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
