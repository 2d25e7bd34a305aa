/*
 * Connects the edit-profile fragment's view fields to views in an inflated layout and clears them
 * again later. The constructor looks up each id in source and assigns the view to its field; a
 * missing view or one of the wrong type fails, naming the quoted field. unbind sets every field
 * back to null.
 */
package com.garverex.kewe.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.GenderSlider;
import com.garverex.kewe.view.LoadingView;

public class EditProfileFragment_ViewBinding implements Unbinder {
  private EditProfileFragment target;

  @UiThread
  public EditProfileFragment_ViewBinding(EditProfileFragment target, View source) {
    this.target = target;

    // mContainer is declared as a plain View, so it needs no type check; the other views are cast
    // to their field types.
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mAvatarView'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mNameView'", EditText.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web, "field 'mWebView'", EditText.class);
    target.mAboutView = Utils.findRequiredViewAsType(source, R.id.user_about, "field 'mAboutView'", EditText.class);
    target.mGenderSlider = Utils.findRequiredViewAsType(source, R.id.user_gender, "field 'mGenderSlider'", GenderSlider.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileFragment target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment sees null views, which its fetch callbacks check
    // through mLoadingView.
    target.mContainer = null;
    target.mAvatarView = null;
    target.mNameView = null;
    target.mWebView = null;
    target.mAboutView = null;
    target.mGenderSlider = null;
    target.mLoadingView = null;
  }
}
