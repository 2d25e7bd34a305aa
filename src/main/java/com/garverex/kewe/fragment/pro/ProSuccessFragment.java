/*
 * Shows a fixed confirmation layout and puts a custom done item in the host activity's action bar.
 */
package com.garverex.kewe.fragment.pro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;
import com.garverex.kewe.fragment.BaseFragment;

/**
 * Confirms that the PayPal payout account is connected. Done in the action bar closes the screen.
 */
public class ProSuccessFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is set up in onCreate, before any view exists, so it relies only on the
        // activity. The host must be an AppCompatActivity with a support action bar, or the cast
        // and the calls fail.
        initActionBar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_success, container, false);
    }

    private void initActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_item_done);
        actionBar.setDisplayShowCustomEnabled(true);

        // The done item is looked up by the id item inside the custom view just set.
        View item = actionBar.getCustomView().findViewById(R.id.item);
        item.setOnClickListener(v -> getActivity().finish());
    }
}
