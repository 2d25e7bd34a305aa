/*
 * Wires a RekesFragment to its inflated layout. The constructor looks up the loading view and the
 * list by id and stores them in the fragment's fields. It also forwards each list item click to
 * the fragment's onItemClick with only the clicked position. unbind reverses all of this and can
 * be called only once.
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

public class RekesFragment_ViewBinding implements Unbinder {
  private RekesFragment target;

  /**
   * Kept apart from the fragment field so that unbind can still detach the click listener after it
   * has cleared target.mListView.
   */
  private View listView;

  @UiThread
  public RekesFragment_ViewBinding(final RekesFragment target, View source) {
    this.target = target;

    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ListView.class);
    listView = view;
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
    RekesFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mListView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;
  }
}
