/*
 * Tile for a photo collection: init inflates view_collection, binds an image and a title, and sets
 * a pressed-state foreground. setCollection writes the title, drawing part of one exact title
 * inside a rounded stroke, and loads the collection image through Glide with rounded corners.
 * onSizeChanged keeps the image the same size as the tile, and the static getHeight gives callers
 * a tile height derived from screen width.
 */
package com.garverex.kewe.view.discover;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.PhotoCollection;
import com.garverex.kewe.other.GlideRoundedTransform;
import com.garverex.kewe.util.RoundedStrokeSpan;

public class CollectionView extends FrameLayout {
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.title)
    TextView mTitle;

    public CollectionView(Context context) {
        super(context);
        init();
    }

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_collection, this, true);
        ButterKnife.bind(this);
        setForeground(getResources().getDrawable(R.drawable.xml_selector_foreground));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cast needs the image's layout params to be FrameLayout params; copying w and h into
        // them makes the image fill the tile after every size change.
        LayoutParams params = (LayoutParams) mImage.getLayoutParams();
        params.width = w;
        params.height = h;
        mImage.setLayoutParams(params);
    }

    public void setCollection(PhotoCollection collection) {
        // Only the exact string "Kewe Pro" takes this path; the replacement text "Kewe  Pro " has
        // length 10, so the span runs from index 5 to 10 and covers " Pro " with its spaces inside
        // the stroke, drawn in the inverse text color with the configured padding.
        if (collection.title.equals("Kewe Pro")) {
            Spannable sp = new SpannableString("Kewe  Pro ");
            int textColor = getResources().getColor(R.color.text_inverse);
            int padding = getResources().getDimensionPixelSize(R.dimen.collection_pro_stroke);
            sp.setSpan(new RoundedStrokeSpan(getContext(), textColor, textColor, padding), sp.length() - 5, sp.length(), 0);
            mTitle.setText(sp);
        } else {
            mTitle.setText(collection.title);
        }

        int cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.collection_border_radius);
        Glide.with(getContext())
            .load(collection.image)
            .transform(new GlideRoundedTransform(getContext(), false, cornerRadius))
            .into(mImage);
    }

    /**
     * Example: a screen 1080 pixels wide gives 1080 * 0.4 = 432; fractional results are truncated
     * by the int cast.
     */
    public static int getHeight(Context context) {
        return (int)(context.getResources().getDisplayMetrics().widthPixels * 0.4f);
    }
}
