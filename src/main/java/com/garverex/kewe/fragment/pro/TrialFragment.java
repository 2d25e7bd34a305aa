/*
 * Shows a single button that always leads to the tier purchase screen and closes the current
 * activity. While the screen opens, the user profile is requested. If the profile arrives while
 * the view still exists and marks the user trial eligible, the button text becomes the trial start
 * label; otherwise it is left as it was.
 */
package com.garverex.kewe.fragment.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.SubscriptionTierPurchaseActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Free-trial offer. The button leads to the tier purchase screen, where Google Play decides. The
 * label offers the trial once the server's profile says the user is trial eligible.
 */
public class TrialFragment extends BaseFragment {

    @Inject @Named("new")
    ApiService mApi;

    @Inject
    AuthHelper mAuthHelper;

    private Button mButton;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trial, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mButton = (Button) view.findViewById(R.id.btn_trial);
        mButton.setOnClickListener(v -> {
            // The click does not depend on the profile reply: eligible or not, and even before the
            // reply, it opens the same purchase screen.
            startActivity(new Intent(getActivity(), SubscriptionTierPurchaseActivity.class));
            getActivity().finish();
        });

        mApi.getUserProfile(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The reply can come after the view is destroyed; checking getView first limits
                // the button update to a live view.
                if (getView() != null && user.isTrialEligible) {
                    mButton.setText(R.string.trial_start);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The label stays "Get Kewe Pro".
            }
        });
    }
}
