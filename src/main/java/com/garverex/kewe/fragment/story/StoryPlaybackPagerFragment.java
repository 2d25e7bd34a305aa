/*
 * Shows stories one user per page in a pager, starting at the user named in the arguments.
 * onViewCreated fills the adapter with the ordered user ids and the starting story, then jumps to
 * that user's page. The next and previous calls move one page, and close() runs once, guarded by
 * mClosing. It shrinks and fades the whole view toward the bounds the launching intent gave, then
 * finishes the activity.
 */
package com.garverex.kewe.fragment.story;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.CustomVelocityViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.StoryPlaybackPagerAdapter;
import com.garverex.kewe.fragment.BackPressable;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.other.DepthPageTransformer;

import java.util.List;

public class StoryPlaybackPagerFragment extends BaseFragment implements BackPressable {
    /**
     * Bundle keys the caller must supply: an ordered list of user ids, the id of the user to open
     * first and the id of the story to start with.
     */
    public static final String ARG_USER_IDS = "user_ids";
    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_STORY_ID = "story_id";

    @BindView(R.id.pager)
    CustomVelocityViewPager mViewPager;

    private StoryPlaybackPagerAdapter mAdapter;

    /**
     * Stays true once set, so close() has no effect after the first call.
     */
    private boolean mClosing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_playback_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new StoryPlaybackPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // starUserId is looked up in userIds, so the page to open is that user's index in the
        // list; with ids [a, b, c] and user b, position is 1.
        String starUserId = getArguments().getString(ARG_USER_ID);
        List<String> userIds = getArguments().getStringArrayList(ARG_USER_IDS);
        int position = userIds.indexOf(starUserId);

        // The adapter gets its users and the starting story, and is told its data changed, before
        // setCurrentItem, so the pager knows how many pages there are when it moves.
        mAdapter.setUsers(userIds);
        mAdapter.setStoryId(starUserId, getArguments().getString(ARG_STORY_ID));
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(position);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Returns true if the pager moved forward, false if it was already on the last user and closed
     * instead; with 3 users on page 2, 2 + 1 < 3 is false, so it closes.
     */
    public boolean showNextUser() {
        if (mViewPager.getCurrentItem() + 1 < mAdapter.getCount()) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            return true;

        } else {
            close();

            return false;
        }
    }

    /**
     * On the first page this closes the screen, the same as going past the last page in
     * showNextUser.
     */
    public void showPreviousUser() {
        if (mViewPager.getCurrentItem() > 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);

        } else {
            close();
        }
    }

    public void close() {
        // Guards against a second close, for example a back press during the animation, which
        // would start the animation again.
        if (!mClosing) {
            mClosing = true;

            animateScaleDown();
        }
    }

    private void animateScaleDown() {
        // getSourceBounds() on the launching intent gives the rectangle to shrink toward; with no
        // bounds the view is hidden and the activity finished at once, with no animation.
        Rect rect = getActivity().getIntent().getSourceBounds();
        if (rect == null) {
            getView().setVisibility(View.GONE);
            getActivity().finish();
            return;
        }

        Log.d("StoryPlayback", "rect:" + rect.toString());


        // The true argument makes the set's decelerate interpolator apply to both child
        // animations.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());

        // The target scale is the source rectangle's width divided by the screen width; a 270 px
        // wide rectangle on a 1080 px screen gives 0.25, and the same factor is used on both axes.
        float scale = (float) rect.width() / getResources().getDisplayMetrics().widthPixels;
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1, scale, 1, scale,
                Animation.ABSOLUTE, rect.centerX(),
                Animation.ABSOLUTE, rect.centerY());

        scaleAnimation.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden before the activity finishes, so it does not reappear at full
                // size when the animation stops.
                getView().setVisibility(View.GONE);
                getActivity().finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.addAnimation(scaleAnimation);

        // Runs for the same 300 ms as the scale, so the view fades out as it shrinks.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);

        getView().startAnimation(animationSet);
    }

    @Override
    public boolean onBackPressed() {
        close();
        return true;
    }

    /**
     * Asks the adapter for the fragment at the current page and passes the volume event on to it;
     * the cast expects every page to be a StoryPlaybackFragment.
     */
    public boolean onVolumeUp() {
        StoryPlaybackFragment fragment = ((StoryPlaybackFragment) mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem()));

        return fragment.onVolumeUp();
    }
}
