/*
 * Shows the subscription landing screen with a toolbar, a get-started button and a privacy policy
 * link. onCreate checks the "pro_subscriber" preference of the injected AuthHelper and, if it is
 * set, calls startSubscriptionPurchaseActivity before any view exists. That method, which is also
 * behind the get-started button, shows an explanatory dialog when the stored subscription platform
 * is "ios". Otherwise it opens the tier purchase screen and finishes the host. The privacy link
 * opens an in-app browser activity with a fixed address and title.
 */
package com.garverex.kewe.fragment.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.activity.SubscriptionSuccessActivity;
import com.garverex.kewe.activity.SubscriptionTierPurchaseActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.BaseFragment;

import javax.inject.Inject;

public class SubscriptionFragment extends BaseFragment {

    private static final String TAG = "SubscriptionFragment";

    @BindView(R.id.image) ImageView mImage;
    @BindView(R.id.btn_get_started) Button mGetStartedButton;
    @BindView(R.id.btn_privacy_policy) View mPrivacyPolicyButton;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @Inject AuthHelper mAuthHelper;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For an existing subscriber whose platform is not "ios", the host activity is finished
        // during its own creation. For "ios" the dialog shows and the landing screen still loads
        // behind it.
        if (mAuthHelper.getBooleanPreference("pro_subscriber")) {
            startSubscriptionPurchaseActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button reuses the same platform check as the subscriber path in onCreate.
        mGetStartedButton.setOnClickListener(v -> startSubscriptionPurchaseActivity());
        mPrivacyPolicyButton.setOnClickListener(v -> startPrivacyPolicyActivity());
        setupToolbar();
    }

    private void setupToolbar() {
        // The cast requires the host to be an AppCompatActivity; the toolbar becomes its support
        // action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // The title is hidden, and the white back arrow replaces the default up indicator.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_ab_back_white));
    }

    private void startSuccessActivity() {
        getActivity().finish();
        startActivity(new Intent(getActivity(), SubscriptionSuccessActivity.class));
    }

    private void startSubscriptionPurchaseActivity() {
        String subscriptionPlatform =
                mAuthHelper.getStringPreference("subscription_platform");
        // A null or missing preference fails this check, so it falls through to the purchase
        // screen.
        if ("ios".equals(subscriptionPlatform)) {
            showSubscriptionPlatformDialog();
        } else {
            startActivity(new Intent(getActivity(), SubscriptionTierPurchaseActivity.class));
            // Finishing after the start keeps this landing screen out of the back stack.
            getActivity().finish();
        }
    }

    private void showSubscriptionPlatformDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.change_subscription_title);
        builder.setMessage(R.string.change_subscription_message);
        builder.setPositiveButton(R.string.ok, null);
        // With a null listener, OK only dismisses the dialog, and the landing screen stays.
        builder.show();
    }

    private void startPrivacyPolicyActivity() {
        Intent intent = new Intent(getActivity(), MinimalBrowserActivity.class);
        // The browser activity receives the page to load and its toolbar title as the "url" and
        // "title" extras.
        intent.putExtra("url", "http://app-site.example/legal");
        intent.putExtra("title", "Privacy Policy");
        startActivity(intent);
    }

}
