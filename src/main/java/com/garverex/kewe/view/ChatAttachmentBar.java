/*
 * A row of five image buttons that acts as a single-choice tab bar for chat input modes, with text
 * as the resting choice. init inflates the layout, binds the buttons through ButterKnife and
 * routes every button to one shared click listener. That listener maps the tapped view to a Tab,
 * updates mSelected, redraws the selected states through updateViews and then notifies the
 * OnTabSelectedListener.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public class ChatAttachmentBar extends LinearLayout {

    @BindView(R.id.container) ViewGroup container;
    @BindView(R.id.attachment_text) ImageButton mText;
    @BindView(R.id.attachment_gallery) ImageButton mGallery;
    @BindView(R.id.attachment_camera) ImageButton mCamera;
    @BindView(R.id.attachment_sticker) ImageButton mSticker;
    @BindView(R.id.attachment_drawing) ImageButton mDrawing;

    /**
     * Starts at TEXT to match the text button being marked selected in init.
     */
    private Tab mSelected = Tab.TEXT;

    private OnTabSelectedListener mOnTabSelectedListener;

    /**
     * Tapping the selected tab again returns to TEXT: with GALLERY selected, a tap on gallery sets
     * mSelected to TEXT and the listener receives TEXT. Drawing leaves the current selection alone
     * but is still reported, so the listener can get DRAWING while another tab stays highlighted.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tab tab = getTabForView(v);
            // Drawing doesn't change the selection; other tabs toggle back to text when tapped again
            if (Tab.DRAWING != tab) {
                if (mSelected == tab) {
                    tab = Tab.TEXT;
                }
                mSelected = tab;
            }

            updateViews();

            if (mOnTabSelectedListener != null) {
                mOnTabSelectedListener.onSelected(tab);
            }
        }
    };

    public ChatAttachmentBar(Context context) {
        super(context);
        init();
    }

    public ChatAttachmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatAttachmentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Programmatic change that redraws the buttons but does not call the OnTabSelectedListener.
     */
    public void setSelected(Tab tab) {
        mSelected = tab;
        updateViews();
    }

    public Tab getSelected() {
        return mSelected;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    private void init() {
        // Binding has to follow inflation, since the bound views live in the layout just attached
        // to this bar.
        LayoutInflater.from(getContext()).inflate(R.layout.view_chat_attachment_bar, this, true);
        ButterKnife.bind(this);

        mText.setSelected(true);
        mText.setOnClickListener(mOnClickListener);
        mGallery.setOnClickListener(mOnClickListener);
        mCamera.setOnClickListener(mOnClickListener);
        mSticker.setOnClickListener(mOnClickListener);
        mDrawing.setOnClickListener(mOnClickListener);
    }

    /**
     * Marks only the child whose tab equals mSelected; children that are not one of the five
     * buttons map to null and end up unselected.
     */
    private void updateViews() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            view.setSelected(getTabForView(view) == mSelected);
        }
    }

    /**
     * Compares by identity against the bound buttons and returns null for any other view.
     */
    private Tab getTabForView(View v) {
        if (mText == v) {
            return Tab.TEXT;
        } else if (mGallery == v) {
            return Tab.GALLERY;
        } else if (mCamera == v) {
            return Tab.CAMERA;
        } else if (mSticker == v) {
            return Tab.STICKER;
        } else if (mDrawing == v) {
            return Tab.DRAWING;
        }

        return null;
    }

    public enum Tab {
        TEXT,
        GALLERY,
        CAMERA,
        STICKER,
        DRAWING
    }

    public interface OnTabSelectedListener {
        void onSelected(Tab tab);
    }
}
