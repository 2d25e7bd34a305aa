/*
 * Shows one story item in a feed: a user's avatar, name and story state, plus a selection circle,
 * checkmark and numbered badge. setUser and setSelected store their value and redraw the whole
 * item at once through updateViews, while setSelectedAnimate animates only the selection parts
 * between selected and unselected. mSelected holds the selection as a zero-based order, or -1 for
 * none. updateViews reads fields of mUser on every call, so setUser has to come before
 * setSelected.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.view.ProgressView;

public class FeedStoryItemView extends FrameLayout {

  @BindView(R.id.avatar) ImageView mAvatar;
  @BindView(R.id.name) TextView mName;
  @BindView(R.id.story_indicator) UserStoryIndicator mStoryIndicator;
  @BindView(R.id.progress) ProgressView mProgress;
  @BindView(R.id.selected_circle) View mSelectedCircle;
  @BindView(R.id.selected_check) CheckmarkView mSelectedCheck;
  @BindView(R.id.selected_badge) TextView mSelectedBadge;
  @BindView(R.id.new_story) View mNewStory;

  private User mUser;
  /**
   * -1 means unselected; 0 or more is the item's zero-based place in the selection, shown in the
   * badge as mSelected + 1. isSelected also counts values below -1 as unselected, but animateViews
   * sends them to a plain redraw.
   */
  private int mSelected = -1;

  public FeedStoryItemView(Context context) {
    super(context);
    init();
  }

  public FeedStoryItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    // Inflating with attachToRoot true makes the layout's views children of this FrameLayout;
    // binding must follow, because the lookups search those children.
    LayoutInflater.from(getContext()).inflate(R.layout.view_feed_story_item, this, true);
    ButterKnife.bind(this);
  }

  public void setUser(User user) {
    mUser = user;
    updateViews();
  }

  public User getUser() {
    return mUser;
  }

  /**
   * Takes an int, so it sits beside View.setSelected(boolean) rather than replacing it; only this
   * method changes mSelected.
   */
  public void setSelected(int selected) {
    mSelected = selected;
    updateViews();
  }

  /**
   * Comes from mSelected alone, not from the selected flag that View.setSelected(boolean) sets.
   */
  @Override
  public boolean isSelected() {
    return mSelected >= 0;
  }

  public void setSelectedAnimate(int selected) {
    animateViews(selected);
  }

  /**
   * Sets mSelected without calling updateViews, so the avatar, name and story indicator stay as
   * they were drawn.
   */
  private void animateViews(int selected) {
    mSelected = selected;

    if(mSelected >= 0) {
      mSelectedCircle.setScaleX(0.2f);
      mSelectedCircle.setScaleY(0.2f);
      mSelectedCircle.setAlpha(0.0f);
      mSelectedCircle.animate()
        .alpha(1.0f)
        .scaleX(1.0f)
        .scaleY(1.0f)
        .setDuration(150)
        .setInterpolator(new DecelerateInterpolator())
        .start();
      // Posted with a 100 ms delay, so the number appears while the 150 ms grow of the circle is
      // still running.
      mSelectedBadge.postDelayed(new Runnable() {
        @Override
        public void run() {
          updateSelectedBadge();
        }
      }, 100);
      mSelectedCheck.setAlpha(1.0f);
      mSelectedCheck.show(200);

    } else if(mSelected == -1) {
      mSelectedCircle.setScaleX(1.0f);
      mSelectedCircle.setScaleY(1.0f);
      mSelectedCircle.animate()
        .scaleX(0.2f)
        .scaleY(0.2f)
        .alpha(0.0f)
        .setDuration(150)
        .setInterpolator(new DecelerateInterpolator())
        .start();
      mSelectedBadge.setVisibility(View.GONE);
      mSelectedCheck.setAlpha(1.0f);
      mSelectedCheck.animate()
        .alpha(0.0f)
        .setDuration(300)
        .setInterpolator(new DecelerateInterpolator())
        .start();

    } else {
      // Values below -1 match neither branch and get an immediate full redraw.
      updateViews();
    }

  }

  private void updateViews() {
    User user = mUser;
    if(user.hasAvatar()) {
      // The default avatar stands in as the placeholder while the image loads; dontAnimate drops
      // Glide's fade between the two.
      Glide.with(getContext())
        .load(user.getAvatarUrl())
        .transform(new BitmapTransformation[]{new GlideCircleTransform(getContext(), false)})
        .placeholder(user.getDefaultAvatar(getContext().getResources()))
        .dontAnimate()
        .into(mAvatar);
    } else {
      mAvatar.setImageResource(user.getDefaultAvatar(getContext().getResources()));
    }

    // Both are hidden on every call, so only the branches below turn them back on. The avatar is
    // shown again, since a recycled "add to your story" item had it hidden.
    mNewStory.setVisibility(View.GONE);
    mProgress.setVisibility(View.GONE);
    mAvatar.setVisibility(View.VISIBLE);

    // Three layouts: the viewer with a story, the viewer without one ("add to your story"), and
    // any other user.
    if(user.me) {
      if(user.hasStory()) {
        mName.setText(R.string.my_story);
        mStoryIndicator.setVisibility(View.VISIBLE);
        // A pending upload shows the progress view in place of the unseen-story gradient.
        if(user.hasPendingStory()) {
          mStoryIndicator.setGradientVisible(false);
          mProgress.setVisibility(View.VISIBLE);
        } else {
          mStoryIndicator.setGradientVisible(user.hasNewStory());
          mProgress.setVisibility(View.GONE);
        }
      } else {
        mName.setText(R.string.add_to_your_story);
        // The other-user branch sets this back to one line.
        mName.setLines(2);
        mStoryIndicator.setVisibility(View.INVISIBLE);
        mNewStory.setVisibility(View.VISIBLE);
        mAvatar.setVisibility(View.GONE);
      }
    } else {
      mName.setText(user.getUsername());
      mName.setLines(1);
      mStoryIndicator.setVisibility(View.VISIBLE);
      mStoryIndicator.setGradientVisible(user.hasNewStory());
    }

    // Selection is set here with no animation.
    if(mSelected >= 0) {
      mSelectedCircle.setScaleX(1.0f);
      mSelectedCircle.setScaleY(1.0f);
      mSelectedCircle.setAlpha(1.0f);
      mSelectedCheck.setAlpha(1.0f);
      mSelectedCheck.setVisible(true);
    } else {
      mSelectedCircle.setScaleX(0.0f);
      mSelectedCircle.setScaleY(0.0f);
      mSelectedCheck.setAlpha(0.0f);
    }

    updateSelectedBadge();
  }

  private void updateSelectedBadge() {
    if(mSelected >= 0) {
      mSelectedBadge.setVisibility(View.VISIBLE);
      // For example, mSelected 0 shows "1" and mSelected 2 shows "3".
      mSelectedBadge.setText(String.valueOf(mSelected + 1));
    } else {
      mSelectedBadge.setVisibility(View.GONE);
    }
  }
}
