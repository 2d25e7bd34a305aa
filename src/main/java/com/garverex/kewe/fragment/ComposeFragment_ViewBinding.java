/*
 * Looks up nine required child views of a ComposeFragment's layout, stores them in its fields and
 * clears them again on unbind. No click handlers are attached, so unbind only has fields to null.
 * The constructor must run on the UI thread with a source view holding every id. A missing or
 * wrongly typed view throws before the later fields are set, leaving the fragment partly bound.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ComposeHeaderView;
import com.garverex.kewe.view.ProgressView;

public class ComposeFragment_ViewBinding implements Unbinder {
    private ComposeFragment target;

    @UiThread
    public ComposeFragment_ViewBinding(ComposeFragment target, View source) {
        this.target = target;

        // Lookups run top to bottom, so an error here leaves every later field untouched.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
        target.mCaptionView = Utils.findRequiredViewAsType(source, R.id.caption, "field 'mCaptionView'", EditText.class);
        // The progress id must hold the custom ProgressView class; any other view type under that
        // id fails the type check.
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressView.class);
        target.mFacebookSwitch = Utils.findRequiredViewAsType(source, R.id.switch_facebook, "field 'mFacebookSwitch'", SwitchCompat.class);
        target.mTwitterSwitch = Utils.findRequiredViewAsType(source, R.id.switch_twitter, "field 'mTwitterSwitch'", SwitchCompat.class);
        target.mLocationSwitch = Utils.findRequiredViewAsType(source, R.id.switch_location, "field 'mLocationSwitch'", SwitchCompat.class);
        target.mLocationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'mLocationText'", TextView.class);
        // mLocationDivider uses the untyped lookup, so the layout may use any View subclass for
        // it.
        target.mLocationDivider = Utils.findRequiredView(source, R.id.location_divider, "field 'mLocationDivider'");
        target.mComposeHeaderView = Utils.findRequiredViewAsType(source, R.id.header, "field 'mComposeHeaderView'", ComposeHeaderView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ComposeFragment target = this.target;
        // A second unbind throws here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
        target.mCaptionView = null;
        target.mProgress = null;
        target.mFacebookSwitch = null;
        target.mTwitterSwitch = null;
        target.mLocationSwitch = null;
        target.mLocationText = null;
        target.mLocationDivider = null;
        target.mComposeHeaderView = null;
    }
}
