/*
 * Shows the confirmation screen after a subscription. onCreate puts a custom done item on the
 * host's action bar, and that item closes the activity. The discover button opens the collection
 * screen for the "pro" collection and then closes this activity, so pressing back does not return
 * here.
 */
package com.garverex.kewe.fragment.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.CollectionActivity;
import com.garverex.kewe.fragment.BaseFragment;

public class SubscriptionSuccessFragment extends BaseFragment {
    @BindView(R.id.button_discover)
    Button mDiscoverButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before the view exists, and needs the host activity to already have a
        // support action bar.
        initActionBar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDiscoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollectionActivity.class);
                // Extras passed to CollectionActivity to pick the collection and its title.
                intent.putExtra("collection_id", "pro");
                intent.putExtra("collection_title", "Kewe Pro");
                startActivity(intent);
                // Finishing after the start takes the success screen off the back stack.
                getActivity().finish();
            }
        });
    }

    private void initActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_item_done);
        actionBar.setDisplayShowCustomEnabled(true);

        // actionbar_item_done must contain a view with id item; tapping it only finishes the
        // activity.
        View item = actionBar.getCustomView().findViewById(R.id.item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
