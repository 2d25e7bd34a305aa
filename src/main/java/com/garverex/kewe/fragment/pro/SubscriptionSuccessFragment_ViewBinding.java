/*
 * Binds the success fragment's discover button and clears it on unbind. The lookup throws if the
 * layout lacks button_discover or if that view is not a Button. unbind works once and throws on a
 * second call.
 */
package com.garverex.kewe.fragment.pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class SubscriptionSuccessFragment_ViewBinding implements Unbinder {
  private SubscriptionSuccessFragment target;

  @UiThread
  public SubscriptionSuccessFragment_ViewBinding(SubscriptionSuccessFragment target, View source) {
    this.target = target;

    target.mDiscoverButton = Utils.findRequiredViewAsType(source, R.id.button_discover, "field 'mDiscoverButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw above.
    this.target = null;

    target.mDiscoverButton = null;
  }
}
