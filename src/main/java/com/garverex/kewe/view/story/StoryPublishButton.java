/*
 * A compound button that inflates its own layout and animates between a checkmark state and a
 * trash-can state. The trash starts hidden and shrunk. showTrash and hideTrash cross-fade and
 * rescale the two icons over 400 ms. openTrash and closeTrash tilt the lid and grow or restore the
 * circle, guarded by mOpen so repeated calls do not restart those animations.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public class StoryPublishButton extends FrameLayout {

	/**
	 * Scale of whichever icon is hidden, used both at start and when fading one out.
	 */
	private static final float INITIAL_SCALE = 0.3f;

	@BindView(R.id.circle)
	View mCircle;

	@BindView(R.id.check)
	CheckmarkView mCheck;

	@BindView(R.id.trash)
	View mTrash;

	@BindView(R.id.trash_top)
	View mTrashTop;

	@BindView(R.id.trash_bottom)
	View mTrashBottom;

	/**
	 * True after openTrash until closeTrash.
	 */
	private boolean mOpen;

	public StoryPublishButton(Context context) {
		super(context);
		init();
	}

	public StoryPublishButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_story_publish_button, this, true);
		// Must follow inflation because it binds the inflated children, and the lines below use
		// them.
		ButterKnife.bind(this);

		mTrash.setAlpha(0.0f);
		mTrash.setScaleX(INITIAL_SCALE);
		mTrash.setScaleY(INITIAL_SCALE);

		mTrashTop.setPivotX(0.0f);
		// The pivot is in pixels on the lid's left edge, so the rotation in openTrash turns the
		// lid about that point.
		mTrashTop.setPivotY(15.0f);
	}

	public void showCheck() {
		mCheck.show(0);
	}

	public void showTrash() {
		mTrash.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
		mCheck.animate().alpha(0.0f).scaleX(INITIAL_SCALE).scaleY(INITIAL_SCALE).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
	}

	public void openTrash() {

		if (!mOpen) {

			// Negative rotation turns the lid counterclockwise about its pivot.
			mTrashTop.animate().rotation(-40f).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();

			mCircle.animate().scaleX(1.2f).scaleY(1.2f).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();

			mOpen = true;
		}
	}

	public void closeTrash() {

		// Only reverses when open, so calling it while closed does nothing.
		if (mOpen) {
			mTrashTop.animate().rotation(0f).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();

			mCircle.animate().scaleX(1.0f).scaleY(1.0f).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();

			mOpen = false;
		}
	}

	public void hideTrash() {
		mCheck.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
		mTrash.animate().alpha(0.0f).scaleX(INITIAL_SCALE).scaleY(INITIAL_SCALE).setInterpolator(new DecelerateInterpolator()).setDuration(400).start();
	}
}
