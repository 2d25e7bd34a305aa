/*
 * Binds the pager of the story playback pager fragment with Butter Knife, and clears it on
 * unbind().
 */
package com.garverex.kewe.fragment.story;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.CustomVelocityViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class StoryPlaybackPagerFragment_ViewBinding implements Unbinder {
    private StoryPlaybackPagerFragment target;

    @UiThread
    public StoryPlaybackPagerFragment_ViewBinding(StoryPlaybackPagerFragment target, View source) {
        // The pager id is required, and it must be a CustomVelocityViewPager or the cast fails.
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomVelocityViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoryPlaybackPagerFragment target = this.target;
        // A second unbind() throws because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
