/*
 * Base dialog fragment that runs the inject hook in onCreate, binds ButterKnife fields once the
 * view exists, and releases those bindings when the view is destroyed. Subclasses override inject
 * and can reach the application's component through getAppComponent.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.di.AppComponent;

public class BaseDialogFragment extends DialogFragment {

    private Unbinder mUnbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binder is null when no view was ever created, so the dialog can be torn down without
        // a bound view.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected void inject() {
    }

    protected AppComponent getAppComponent() {
        return ((KeweApplication) getContext().getApplicationContext()).getComponent();
    }

}
