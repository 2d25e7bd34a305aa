/*
 * Binds PlaylistDetailFragment's toolbar, list, background and overlay fields to views found by id
 * in the source view, after the base class binding has filled its own fields. findRequiredView and
 * findRequiredViewAsType fail when a view is absent or of the wrong type. unbind clears the four
 * fields and then the base bindings; a second unbind throws IllegalStateException because target
 * is already null.
 */
package com.garverex.kewe.fragment.music;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class PlaylistDetailFragment_ViewBinding extends BaseMusicFragment_ViewBinding {
	private PlaylistDetailFragment target;

	@UiThread
	public PlaylistDetailFragment_ViewBinding(PlaylistDetailFragment target, View source) {
		super(target, source);

		this.target = target;

		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
		target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
		target.mOverlay = Utils.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
	}

	@Override
	public void unbind() {
		PlaylistDetailFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mRecyclerView = null;
		target.mBackground = null;
		target.mOverlay = null;

		super.unbind();
	}
}
