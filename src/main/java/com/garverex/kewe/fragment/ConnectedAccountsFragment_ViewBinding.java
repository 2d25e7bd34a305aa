/*
 * Binds the list and loading views of a ConnectedAccountsFragment to its fields from a source view
 * on the UI thread, and clears both on unbind. A missing or mistyped view throws during
 * construction. Unbinding twice throws, because the first call sets target to null.
 */
package com.garverex.kewe.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garverex.kewe.R;
import com.garverex.kewe.view.LoadingView;

public class ConnectedAccountsFragment_ViewBinding implements Unbinder {
    private ConnectedAccountsFragment target;

    @UiThread
    public ConnectedAccountsFragment_ViewBinding(ConnectedAccountsFragment target, View source) {
        this.target = target;

        // The list must be a ListView, because the fragment calls setAdapter and
        // setOnItemClickListener on it.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConnectedAccountsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mLoadingView = null;
    }
}
