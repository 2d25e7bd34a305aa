/*
 * Connects a ChatsFragment to the views inside its inflated layout and disconnects them again. The
 * constructor looks up each required view under the source view, assigns it to the fragment's
 * fields, and forwards list item clicks to the fragment. unbind must be called only once; it nulls
 * every field it set and removes the click listener.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.LoadingView;

public class ChatsFragment_ViewBinding implements Unbinder {
  private ChatsFragment target;

  /**
   * Keeps the list view so that unbind can detach the item-click listener set on it.
   */
  private View view2131296810;

  @UiThread
  public ChatsFragment_ViewBinding(final ChatsFragment target, View source) {
    this.target = target;

    View view;
    // The description string goes into Butter Knife's error if the layout has no view with this
    // id.
    view = Utils.findRequiredView(source, R.id.list, "field 'mListView' and method 'handleItemClick'");
    target.mListView = Utils.castView(view, R.id.list, "field 'mListView'", ListView.class);
    view2131296810 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.handleItemClick(position);
      }
    });
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mEmptyCircle = Utils.findRequiredView(source, R.id.empty_circle, "field 'mEmptyCircle'");
    target.mContextButtons = Utils.findRequiredViewAsType(source, R.id.context_buttons, "field 'mContextButtons'", ViewGroup.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'mDelete'", Button.class);
    target.mArchive = Utils.findRequiredViewAsType(source, R.id.button_archive, "field 'mArchive'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatsFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mEmptyText = null;
    target.mEmptyCircle = null;
    target.mContextButtons = null;
    target.mDelete = null;
    target.mArchive = null;

    ((AdapterView<?>) view2131296810).setOnItemClickListener(null);
    view2131296810 = null;
  }
}
