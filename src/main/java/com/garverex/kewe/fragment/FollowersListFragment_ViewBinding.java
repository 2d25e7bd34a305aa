/*
 * Binds the fragment's loading view and list view by id and routes list item clicks to the
 * fragment's onItemClick. The constructor needs the inflated layout as source; unbind clears both
 * fields and the click listener and may run only once.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.LoadingView;

public class FollowersListFragment_ViewBinding implements Unbinder {
  private FollowersListFragment target;

  private View view2131296810;

  @UiThread
  public FollowersListFragment_ViewBinding(final FollowersListFragment target, View source) {
    this.target = target;

    View view;
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    // findRequiredView throws when the id is missing from the layout, naming both the field and
    // the method in its message.
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ListView.class);
    // Kept here so unbind can remove the click listener after the fragment's field has been
    // cleared.
    view2131296810 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowersListFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mListView = null;

    ((AdapterView<?>) view2131296810).setOnItemClickListener(null);
    view2131296810 = null;
  }
}
