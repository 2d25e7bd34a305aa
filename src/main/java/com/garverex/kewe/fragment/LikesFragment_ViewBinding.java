/*
 * Binds LikesFragment's progress bar and list view from an inflated view and forwards list item
 * clicks to onItemClick(position). The list view is also kept in this object, so unbind can remove
 * its click listener after the fragment's own fields have been nulled. A binding serves one
 * target: unbind clears it, and calling unbind again throws.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;

public class LikesFragment_ViewBinding implements Unbinder {
  private LikesFragment target;

  /**
   * Kept only so that unbind can clear the listener on the same view.
   */
  private View view2131296810;

  @UiThread
  public LikesFragment_ViewBinding(final LikesFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the found view has another class, so the
    // layout must contain both ids.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ListView.class);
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
    LikesFragment target = this.target;
    // target is cleared just below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mListView = null;

    ((AdapterView<?>) view2131296810).setOnItemClickListener(null);
    view2131296810 = null;
  }
}
