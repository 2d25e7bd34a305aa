/*
 * Shows users' stories either as a horizontal row or as a grid, and the expand button toggles
 * between the two. Separate adapters back the row and the grid, and both receive the same users,
 * selection and listener. Expanding first widens or fades the row, then swaps in the grid and
 * re-binds its items one by one through mHandler. Collapsing cancels those posts, swaps the row
 * back and narrows its spacing again. mAnimating blocks a second toggle until the running
 * transition clears it, and mExpanded records which form is showing.
 */
package com.garverex.kewe.view.story;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.StoriesAdapter;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GridSpaceItemDecoration;
import com.garverex.kewe.other.ListSpaceItemDecoration;
import com.garverex.kewe.other.SimpleAnimatorListener;

import java.util.List;

public class FeedStoriesView extends LinearLayout {
    /**
     * With more users than this, the expand button appears and the spacer view is hidden.
     */
    public static final int EXPAND_THRESHOLD = 5;
    /**
     * Kept so that starting a new spacing animation cancels the previous one instead of letting
     * two animators drive the row's decoration.
     */
    ValueAnimator mListAnimator;

    private RecyclerView mListView;
    private LinearLayoutManager mLinearLayoutManager;
    private StoriesAdapter mListAdapter;
    private ListSpaceItemDecoration mListSpaceItemDecoration;

    private RecyclerView mGridView;
    private GridLayoutManager mGridLayoutManager;
    private StoriesAdapter mGridAdapter;
    private GridSpaceItemDecoration mGridSpaceItemDecoration;

    private TextView mExpandButton;
    private View mSpacing;
    private boolean mExpanded;
    private boolean mAnimating;
    private OnActionListener mOnActionListener;

    private Handler mHandler;

    public FeedStoriesView(Context context) {
        super(context);
        init();
    }

    public FeedStoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext())
                .inflate(R.layout.view_feed_stories, this, true);
        mListView = (RecyclerView) findViewById(R.id.recycler_view);
        mGridView = (RecyclerView) findViewById(R.id.recycler_view_grid);

        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mGridLayoutManager = new GridLayoutManager(getContext(), 5);
        mListView.setLayoutManager(mLinearLayoutManager);
        mGridView.setLayoutManager(mGridLayoutManager);

        mListAdapter = new StoriesAdapter(getContext());
        mGridAdapter = new StoriesAdapter(getContext());
        mListView.setAdapter(mListAdapter);
        mGridView.setAdapter(mGridAdapter);

        int spanCount = getResources().getInteger(R.integer.feed_story_grid_cols);
        mGridSpaceItemDecoration = new GridSpaceItemDecoration(
                spanCount, getGridSpacing(), false);
        mListSpaceItemDecoration = new ListSpaceItemDecoration(getListSpacing());
        mListView.addItemDecoration(mListSpaceItemDecoration);
        mGridView.addItemDecoration(mGridSpaceItemDecoration);

        mExpandButton = (TextView) findViewById(R.id.btn_expand);
        mExpandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during a transition are ignored; the flag is cleared either by the grid's
                // finish post or by the end of the row's spacing animator.
                if (!mAnimating) {
                    mAnimating = true;
                    if (mExpanded) {
                        shrinkTable();
                    } else {
                        shrinkList();
                    }
                }
            }
        });

        mSpacing = findViewById(R.id.spacing);
        mHandler = new Handler();
    }

    /**
     * Spreads the width left after four paddings and all items over the gaps between columns, e.g.
     * width 1080, padding 16, item 160 and 5 columns give (1080 - 64 - 800) / 4 = 54 pixels.
     */
    private int getGridSpacing() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int spanCount = getResources().getInteger(R.integer.feed_story_grid_cols);
        int itemSize = getResources().getDimensionPixelSize(R.dimen.feed_story_item_size);
        int padding = getResources().getDimensionPixelSize(R.dimen.feed_story_padding);
        return (screenWidth - padding * 4 - itemSize * spanCount) / (spanCount - 1);
    }

    private int getListSpacing() {
        return getResources().getDimensionPixelSize(R.dimen.feed_story_padding) * 2;
    }

    private void shrinkList() {
        int offset = mListView.computeHorizontalScrollOffset();
        Log.d("FeedStoriesView", "offset:" + offset);
        // A scrolled row fades out and the grid reveals every item from index 0. An unscrolled row
        // first animates its gaps out to the grid's spacing, then reveals from position 5, the
        // span count.
        if (offset > 0) {
            mListView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .start();
            expandTable(0);
        } else {
            mListView.smoothScrollToPosition(0);
            if (mListAnimator != null) {
                mListAnimator.cancel();
            }
            mListAnimator = ValueAnimator.ofInt(getListSpacing(), getGridSpacing());
            mListAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int spacing = (int) animation.getAnimatedValue();
                    mListSpaceItemDecoration.setSpacing(spacing);
                    mListView.invalidateItemDecorations();
                }
            });
            mListAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    expandTable(mGridLayoutManager.getSpanCount());
                }
            });
            mListAnimator.start();
        }
    }

    private void expandTable(int startIndex) {
        int anim_delay = 20;

        mListView.setVisibility(GONE);
        mGridView.setVisibility(VISIBLE);
        final int offset = getResources().getDimensionPixelSize(R.dimen.story_grid_offset);
        // Minimum height is the screen height minus story_grid_offset, for example 1920 - 200 =
        // 1720 pixels.
        mGridView.setMinimumHeight(getResources().getDisplayMetrics().heightPixels - offset);
        mGridAdapter.setVisible(false);
        mGridAdapter.notifyDataSetChanged();

        // Drops posts left from an earlier transition so they cannot re-bind items or fire the
        // finish callback during this one.
        mHandler.removeCallbacksAndMessages(null);
        // Posted, so the adapter turns visible only after this method returns, and before any
        // delayed re-bind queued below.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mGridAdapter.setVisible(true);
            }
        });

        mGridAdapter.setVisibleItems(startIndex);
        // Reveal remaining grid items one after another
        for (int i = startIndex; i < mGridAdapter.getItemCount(); i++) {
            final int position = i;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGridAdapter.notifyItemChanged(position);
                }
            }, i * anim_delay);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOnActionListener.onExpandFinish();
                mAnimating = false;
            }
        }, 300);
        mExpandButton.setText(R.string.view_home_feed);

        // Set now rather than at 300 ms, so the view already counts as expanded during the reveal,
        // while mAnimating still blocks toggles until the finish post.
        mExpanded = true;
        mOnActionListener.onExpandStart();
    }

    private void shrinkTable() {
        // This also cancels a pending expand-finish post, so onExpandFinish is skipped and the
        // spacing animator in expandList clears mAnimating instead.
        mHandler.removeCallbacksAndMessages(null);
        mGridView.setVisibility(GONE);
        mGridView.setMinimumHeight(0);
        mListView.setVisibility(VISIBLE);
        // Restores full opacity after shrinkList may have faded the row out.
        mListView.setAlpha(1f);
        mListView.scrollToPosition(0);
        expandList();
        mExpandButton.setText(R.string.view_all_stories);

        mExpanded = false;
        mOnActionListener.onShrinkStart();
    }

    private void expandList() {
        if (mListAnimator != null) {
            mListAnimator.cancel();
        }
        // Reverses the widening in shrinkList, going from grid spacing back to twice the padding;
        // invalidating decorations on each frame makes every new gap take effect.
        mListAnimator = ValueAnimator.ofInt(getGridSpacing(), getListSpacing());
        mListAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int spacing = (int) animation.getAnimatedValue();
                mListSpaceItemDecoration.setSpacing(spacing);
                mListView.invalidateItemDecorations();
            }
        });
        mListAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimating = false;
            }
        });
        mListAnimator.start();
    }

    public void setUsers(List<User> users) {
        mListAdapter.setUsers(users);
        mListAdapter.notifyDataSetChanged();

        mGridAdapter.setUsers(users);
        mGridAdapter.notifyDataSetChanged();
        // While expanded, the button keeps the label set by expandTable.
        if (!mExpanded) {
            mExpandButton.setText(getResources().getString(R.string.view_x_stories, String.valueOf(users.size())));
        }
        // With exactly 5 users the button hides and the spacer shows; with 6 it is the other way
        // round.
        mExpandButton.setVisibility(users.size() > EXPAND_THRESHOLD ? VISIBLE : GONE);
        mSpacing.setVisibility(users.size() > EXPAND_THRESHOLD ? GONE : VISIBLE);
    }

    public void setSelectedUsers(List<User> selectedUsers, List<User> animatedIds) {
        mListAdapter.setSelectedUsers(selectedUsers);
        mListAdapter.setAnimatedUsers(animatedIds);
        mListAdapter.notifyDataSetChanged();

        mGridAdapter.setSelectedUsers(selectedUsers);
        mGridAdapter.setAnimatedUsers(animatedIds);
        mGridAdapter.notifyDataSetChanged();
    }

    /**
     * One listener serves item clicks in both adapters and the expand and shrink callbacks here,
     * and must be set before the first toggle.
     */
    public void setOnActionListener(OnActionListener onActionListener) {
        mListAdapter.setOnActionListener(onActionListener);
        mGridAdapter.setOnActionListener(onActionListener);
        mOnActionListener = onActionListener;
    }

    /**
     * Lets outside code collapse the grid; ignored while a transition runs or when the row is
     * already showing.
     */
    public void shrink() {
        if (!mAnimating && mExpanded) {
            mAnimating = true;
            shrinkTable();
        }
    }

    public interface OnActionListener {

        void onUserClick(User user, View anchorView);

        void onUserLongClick(User currentUser);

        void onExpandStart();

        void onShrinkStart();

        void onExpandFinish();

    }
}
