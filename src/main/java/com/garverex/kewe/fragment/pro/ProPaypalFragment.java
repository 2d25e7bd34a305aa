/*
 * Manages the PayPal payout account behind a connect button and a disconnect button. The PayPal
 * service starts in onCreate and stops in onDestroy, so it runs while the sign-in activity
 * launched by the connect button is open. The preference pro_paypal_email is the shared state:
 * updateView reads it to choose the labels, a successful connect writes the server's email and
 * opens the success screen, and a successful disconnect clears it and redraws. Failures of either
 * call appear as an error snackbar.
 */
package com.garverex.kewe.fragment.pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ProSuccessActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.request.PaypalBody;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.PaypalResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.util.Utils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalOAuthScopes;
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;
import com.paypal.android.sdk.payments.PayPalService;

import org.json.JSONObject;

import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Connects the PayPal account that pro payouts go to, or disconnects it. The user signs in to
 * PayPal and shares the email address; the authorization PayPal returns is sent to the server,
 * which answers with the account's email.
 */
public class ProPaypalFragment extends BaseFragment {
    /**
     * Request code that tells onActivityResult the result came from the PayPal sign-in; any other
     * code is passed to the superclass.
     */
    private static final int REQUEST_PAYPAL_AUTHORIZATION = 1;

    /**
     * No PayPal client id is configured for this build, so the SDK runs in its no-network mode
     * and the authorization goes to the sandbox endpoint.
     */
    private static final PayPalConfiguration PAYPAL_CONFIG = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_NO_NETWORK)
            .merchantName("Kewe")
            .merchantPrivacyPolicyUri(Uri.parse("http://app-site.example/legal"))
            .merchantUserAgreementUri(Uri.parse("http://terms.example/legal"));

    @Inject @Named("new")
    ApiService mApi;

    @Inject
    AuthHelper mAuthHelper;

    private TextView mEmail;
    private Button mConnectButton;
    private View mDisconnectButton;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started once per fragment instance with PAYPAL_CONFIG and stopped by class in onDestroy,
        // so the service lives as long as this fragment.
        Intent service = new Intent(getActivity(), PayPalService.class);
        service.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, PAYPAL_CONFIG);
        getActivity().startService(service);
    }

    @Override
    public void onDestroy() {
        getActivity().stopService(new Intent(getActivity(), PayPalService.class));
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_paypal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmail = (TextView) view.findViewById(R.id.paypal_email);
        mConnectButton = (Button) view.findViewById(R.id.btn_connect);
        mDisconnectButton = view.findViewById(R.id.btn_disconnect);

        mConnectButton.setOnClickListener(v -> startPaypalAuthorization());
        mDisconnectButton.setOnClickListener(v -> disconnect());

        updateView();
    }

    private void updateView() {
        String email = mAuthHelper.getStringPreference("pro_paypal_email");
        // An empty or missing stored email counts as not connected: the text reads not connected,
        // the button offers to connect, and disconnect is hidden. Any stored email switches the
        // button to change and shows disconnect.
        boolean connected = !TextUtils.isEmpty(email);

        mEmail.setText(connected ? email : getString(R.string.paypal_not_connected));
        mConnectButton.setText(connected ? R.string.paypal_change : R.string.paypal_connect);
        mDisconnectButton.setVisibility(connected ? View.VISIBLE : View.GONE);
    }

    private void startPaypalAuthorization() {
        Intent intent = new Intent(getActivity(), PayPalProfileSharingActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, PAYPAL_CONFIG);
        // Only the email scope is requested; startActivityForResult routes the answer to
        // onActivityResult under REQUEST_PAYPAL_AUTHORIZATION.
        intent.putExtra(PayPalProfileSharingActivity.EXTRA_REQUESTED_SCOPES,
                new PayPalOAuthScopes(Collections.singleton(PayPalOAuthScopes.PAYPAL_SCOPE_EMAIL)));
        startActivityForResult(intent, REQUEST_PAYPAL_AUTHORIZATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PAYPAL_AUTHORIZATION) {
            // A cancelled or invalid sign-in leaves the account as it was.
            if (resultCode == Activity.RESULT_OK && data != null) {
                PayPalAuthorization authorization =
                        data.getParcelableExtra(PayPalProfileSharingActivity.EXTRA_RESULT_AUTHORIZATION);
                // A result without the authorization extra is ignored, just like a cancelled one.
                if (authorization != null) {
                    connect(authorization);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns the authorization into a request body and sends it. The Gson policy maps
     * lower_case_with_underscores keys onto camelCase fields, so a key field_name fills fieldName.
     * On success it stores the returned email and, when the server reports membership activated,
     * the pro_member flag.
     */
    private void connect(PayPalAuthorization authorization) {
        // The body is the authorization as the SDK writes it in JSON.
        PaypalBody body = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
                .fromJson(authorization.toJSONObject().toString(), PaypalBody.class);

        Callback<PaypalResponse> callback = new Callback<PaypalResponse>() {
            @Override
            public void success(PaypalResponse paypalResponse, Response response) {
                // The preferences are written before the activity check, so a reply that arrives
                // after the fragment left its activity still records the connection.
                mAuthHelper.setPreference("pro_paypal_email", paypalResponse.email);
                if (paypalResponse.membershipActivated) {
                    mAuthHelper.setPreference("pro_member", true);
                }

                // Without an activity there is nothing to start or finish, so the success screen
                // is skipped.
                if (getActivity() == null) {
                    return;
                }
                // The success screen replaces the current activity rather than returning to it.
                startActivity(new Intent(getActivity(), ProSuccessActivity.class));
                getActivity().finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showErrorSnack(getView(), error);
            }
        };

        // Only an authorization whose environment equals production goes to connectPaypal; every
        // other environment value goes to connectPaypalSandbox.
        if (PayPalConfiguration.ENVIRONMENT_PRODUCTION.equals(authorization.getEnvironment())) {
            mApi.connectPaypal(body, callback);
        } else {
            mApi.connectPaypalSandbox(body, callback);
        }
    }

    private void disconnect() {
        // Sends an empty JSON object as the body; the local email is cleared only after the server
        // confirms.
        mApi.disconnectPaypal(new JSONObject(), new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                mAuthHelper.setPreference("pro_paypal_email", (String) null);
                // updateView touches the views, so it runs only while the fragment still has one;
                // otherwise the cleared preference is picked up the next time onViewCreated runs.
                if (getView() != null) {
                    updateView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showErrorSnack(getView(), error);
            }
        });
    }
}
