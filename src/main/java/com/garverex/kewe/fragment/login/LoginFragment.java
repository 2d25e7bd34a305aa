/*
 * Runs two sign-in paths that end the same way. attemptLogin validates the form and sends a
 * LoginBody carrying the push-messaging ids; on success it stores the user in AuthHelper and opens
 * MainActivity. Facebook and Google sign-in go through KeweLoginManager, whose listener is set in
 * onCreate and reports start, success and error. Both paths switch between the form and the
 * progress view with showProgress, and they ignore results once the fragment has no activity.
 * onActivityResult forwards results to the manager, and onDestroy detaches the listener before
 * calling the manager's onDestroy.
 */
package com.garverex.kewe.fragment.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ForgotPassActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.ApiError;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.LoginBody;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.helper.KeweLoginManager;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.ProgressView;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sign-in with username or e-mail and password, or through Facebook or Google with
 * KeweLoginManager. Social errors are routed as LandingActivity routes them.
 */
public class LoginFragment extends BaseFragment {

    private static final String TRACKING_NAME = "Login";

    @BindView(R.id.username)
    EditText mUsernameView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.email_sign_in_button)
    Button mSignInButton;
    @BindView(R.id.progress)
    ProgressView mProgress;
    @BindView(R.id.login_form)
    View mLoginFormView;
    @BindView(R.id.forgot_pass)
    View mForgotPassButton;
    @BindView(R.id.btn_facebook)
    View mFacebookButton;
    @BindView(R.id.btn_google)
    View mGoogleButton;

    @Inject
    AuthHelper mAuthHelper;
    @Inject
    GcmRegistrationHelper mGcmRegistrationHelper;
    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    Context mContext;
    @Inject
    KeweLoginManager mLoginManager;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the listener removal and the mLoginManager.onDestroy call in this fragment's
        // onDestroy.
        mLoginManager.onCreate();
        mLoginManager.setLoginManagerListener(new KeweLoginManager.LoginManagerListener() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(User user) {
                // Progress is left showing because MainActivity starts with CLEAR_TASK, which
                // removes this screen.
                if (getActivity() != null) {
                    startMainActivity();
                }
            }

            @Override
            public void onError(ApiError e) {
                // Callbacks can arrive after the fragment is detached, and then there is no screen
                // left to update.
                if (getActivity() == null) {
                    return;
                }
                showProgress(false);
                // A null error gets the generic message. An e-mail already taken opens the
                // link-account screen built from the error. A social account that is not connected
                // opens registration. Any other code shows the server's message.
                if (e == null) {
                    Toast.makeText(mContext, R.string.error, Toast.LENGTH_LONG).show();
                } else if (KeweLoginManager.ERR_FB_EMAIL_TAKEN.equals(e.code)
                        || KeweLoginManager.ERR_GOOG_EMAIL_TAKEN.equals(e.code)) {
                    startActivity(mLoginManager.getLinkAccountIntent(e));
                } else if (KeweLoginManager.ERR_FB_ACCOUNT_NOT_CONNECTED.equals(e.code)
                        || KeweLoginManager.ERR_GOOG_ACCOUNT_NOT_CONNECTED.equals(e.code)) {
                    startActivity(mLoginManager.getRegisterIntent());
                } else {
                    Toast.makeText(mContext, e.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The listener is cleared first, so the manager no longer refers to this fragment when it
        // is torn down.
        mLoginManager.setLoginManagerListener(null);
        mLoginManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the buttons are wired, so attemptLogin reads the registration ids only after
        // this call.
        mGcmRegistrationHelper.initRegistrationId();

        mSignInButton.setOnClickListener(v -> attemptLogin());
        mForgotPassButton.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ForgotPassActivity.class)));
        // The fragment itself is passed in, and the results that come back through
        // onActivityResult below are handed to the manager.
        mFacebookButton.setOnClickListener(v -> mLoginManager.signInWithFacebook(this));
        mGoogleButton.setOnClickListener(v -> mLoginManager.signInWithGoogle(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    private void attemptLogin() {
        mUsernameView.setError(null);
        mPasswordView.setError(null);
        // The username is trimmed but the password is not, so spaces in a password count. For
        // example, " ann " is sent as "ann".
        String username = mUsernameView.getText().toString().trim();
        String password = mPasswordView.getText().toString();

        // Both fields are required; the first empty one gets the error and the focus.
        EditText empty = TextUtils.isEmpty(username) ? mUsernameView
                : TextUtils.isEmpty(password) ? mPasswordView : null;
        if (empty != null) {
            empty.setError(getString(R.string.error_field_required));
            empty.requestFocus();
            return;
        }

        LoginBody body = new LoginBody();
        body.userhandle = username;
        body.password = password;
        // Both push ids are read at send time and travel with every password login.
        body.instanceId = mGcmRegistrationHelper.getInstanceId();
        body.registrationId = mGcmRegistrationHelper.getRegistrationId();

        showProgress(true);
        mApi.login(body, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // AuthHelper stores the user even if the fragment has been detached; only the
                // navigation step needs an activity.
                mAuthHelper.login(user);
                if (getActivity() != null) {
                    startMainActivity();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }
                showProgress(false);
                // A failure whose body does not parse to an ApiError is shown as a network error.
                // For example, code ERR_PASSWORD puts the server's message on the password field
                // and moves focus there.
                ApiError e = (ApiError) error.getBodyAs(ApiError.class);
                if (e == null) {
                    Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_LONG).show();
                } else if (KeweLoginManager.ERR_PASSWORD.equals(e.code)) {
                    mPasswordView.setError(e.message);
                    mPasswordView.requestFocus();
                } else if (KeweLoginManager.ERR_USERHANDLE.equals(e.code)) {
                    mUsernameView.setError(e.message);
                    mUsernameView.requestFocus();
                } else {
                    Toast.makeText(mContext, e.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showProgress(boolean show) {
        // mProgress is null whenever the views are not bound, since
        // LoginFragment_ViewBinding.unbind clears it. In that case this method does nothing.
        // Otherwise the form and the progress view always show opposite states.
        if (mProgress != null) {
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TASK removes the sign-in screens, so Back from the home screen leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(MainActivity.EXTRA_SPLASH, false);
        startActivity(intent);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
