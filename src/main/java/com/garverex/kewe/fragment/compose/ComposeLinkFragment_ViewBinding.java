/*
 * Connects a ComposeLinkFragment to the views inside its inflated layout. The constructor looks up
 * ten child views by id in the given root and writes each into the matching fragment field. unbind
 * later sets every one of those fields back to null. The constructor must run on the UI thread,
 * against a root that holds all ten ids. The target reference doubles as the record of whether the
 * binding is still live.
 */
package com.garverex.kewe.fragment.compose;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.ComposeHeaderView;
import com.garverex.kewe.view.PostLinkView;

public class ComposeLinkFragment_ViewBinding implements Unbinder {
  private ComposeLinkFragment target;

  @UiThread
  public ComposeLinkFragment_ViewBinding(ComposeLinkFragment target, View source) {
    // Keeping the target lets unbind find the fragment later, and its nulling marks the binding as
    // cleared.
    this.target = target;

    // Each required lookup fails at bind time, with the quoted field description, when the id is
    // missing from the layout or when the view is not of the requested class.
    target.mComposeHeaderView = Utils.findRequiredViewAsType(source, R.id.compose_header, "field 'mComposeHeaderView'", ComposeHeaderView.class);
    target.mLink = Utils.findRequiredViewAsType(source, R.id.link, "field 'mLink'", EditText.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", PostLinkView.class);
    target.mCaption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'mCaption'", EditText.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    // These three calls give no class, so they return plain Views; the fragment can only use them
    // as generic views, for example to toggle visibility.
    target.mErrorIndicator = Utils.findRequiredView(source, R.id.indicator_error, "field 'mErrorIndicator'");
    target.mInvalidMessage = Utils.findRequiredView(source, R.id.message_invalid, "field 'mInvalidMessage'");
    target.mServicesContainer = Utils.findRequiredView(source, R.id.services, "field 'mServicesContainer'");
    target.mServiceImages = Utils.findRequiredViewAsType(source, R.id.services_images, "field 'mServiceImages'", ViewGroup.class);
    target.mInvalidSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle_invalid, "field 'mInvalidSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComposeLinkFragment target = this.target;
    // A second unbind throws instead of doing nothing, so a double release shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field leaves the fragment holding no references into a view hierarchy that is
    // being torn down.
    target.mComposeHeaderView = null;
    target.mLink = null;
    target.mPreview = null;
    target.mCaption = null;
    target.mProgress = null;
    target.mErrorIndicator = null;
    target.mInvalidMessage = null;
    target.mServicesContainer = null;
    target.mServiceImages = null;
    target.mInvalidSubtitle = null;
  }
}
