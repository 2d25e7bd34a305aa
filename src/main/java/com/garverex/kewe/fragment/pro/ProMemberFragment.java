/*
 * Shows a pro member's hub: a status line, the saved PayPal address and buttons that each open
 * another activity with an explicit intent and no extras. Its state comes from AuthHelper
 * preferences. "pro_subscriber" is read once, when the view is built, to hide or show the
 * subscription block. "pro_member" and "pro_paypal_email" are reread on every onResume, so changes
 * made in the launched screens show on return. Injection through inject() and the view fields set
 * by ProMemberFragment_ViewBinding must both be in place before these lifecycle methods run, since
 * they read mAuthHelper and the views.
 */
package com.garverex.kewe.fragment.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.DashboardActivity;
import com.garverex.kewe.activity.ProNotificationsActivity;
import com.garverex.kewe.activity.ProPaymentsActivity;
import com.garverex.kewe.activity.ProPaypalActivity;
import com.garverex.kewe.activity.SubscriptionActivity;
import com.garverex.kewe.activity.SubscriptionPhotoActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;

import javax.inject.Inject;
import javax.inject.Named;

public class ProMemberFragment extends BaseFragment {

    @Inject @Named("new")
    ApiService mApi;

    @Inject
    AuthHelper mAuthHelper;

    @BindView(R.id.pro_state)
    TextView mState;

    @BindView(R.id.btn_dashboard)
    View mDashboard;

    @BindView(R.id.btn_payments)
    View mPayments;

    @BindView(R.id.btn_notifications)
    View mNotifications;

    @BindView(R.id.btn_paypal)
    View mPaypal;

    @BindView(R.id.btn_paypal_address)
    TextView mPaypalAddress;

    @BindView(R.id.btn_subscription_photo)
    View mSubscriptionPhoto;

    @BindView(R.id.subscription_container)
    View mSubscriptionContainer;

    @BindView(R.id.btn_subscription)
    View mSubscription;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs once per fragment instance, so opening this screen clears the eligibility
        // indicator even if the user never taps anything here.
        mAuthHelper.hideEligibleIndicator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_member, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every listener below only starts an activity; no result comes back, and the refresh
        // after returning is left to onResume.
        mDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DashboardActivity.class);
                startActivity(intent);
            }
        });

        mPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProPaymentsActivity.class);
                startActivity(intent);
            }
        });

        mNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProNotificationsActivity.class);
                startActivity(intent);
            }
        });

        mPaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProPaypalActivity.class);
                startActivity(intent);
            }
        });

        mSubscriptionPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubscriptionPhotoActivity.class);
                startActivity(intent);
            }
        });

        // This flag is read only here, not in updateView, so a subscription bought in
        // SubscriptionActivity hides the block only when the view is created again, not on resume.
        boolean isSubscriber = mAuthHelper.getBooleanPreference("pro_subscriber");
        mSubscriptionContainer.setVisibility(isSubscriber ? View.GONE : View.VISIBLE);

        mSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing in onResume lets a PayPal address saved in ProPaypalActivity, or a membership
        // change, appear when the user comes back to this screen.
        updateView();
    }

    private void updateView() {
        String payPalEmail = mAuthHelper.getStringPreference("pro_paypal_email");
        boolean isProMember = mAuthHelper.getBooleanPreference("pro_member");

        // TextUtils.isEmpty is true for both null and "", so an unset preference and an empty
        // saved value both hide the row; any non-empty value, even one character, shows the row
        // with that exact text.
        if (TextUtils.isEmpty(payPalEmail)) {
            mPaypalAddress.setVisibility(View.GONE);
        } else {
            mPaypalAddress.setVisibility(View.VISIBLE);
            mPaypalAddress.setText(payPalEmail);
        }

        // The label depends only on the "pro_member" flag; having a PayPal address does not by
        // itself show the active label.
        mState.setText(isProMember ? R.string.pro_active : R.string.pro_inactive);
    }
}
