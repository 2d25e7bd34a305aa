/*
 * Collects a password to link a Google or Facebook sign-in to an existing account, then logs in
 * with it. onCreate finishes the activity if a user is already logged in; otherwise it reads the
 * provider identity from the fragment arguments. onViewCreated fills the form and wires the submit
 * paths. Both the keyboard action and the sign-in button go through loginWithPassword, which
 * validates, builds a LoginBody carrying any provider token and hands it to attemptLogin; that
 * adds the GCM ids, shows progress and calls the API. mLoading survives view recreation because
 * the instance is retained, and on success the user is stored and MainActivity replaces the task.
 */
package com.garverex.kewe.fragment.login;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.ForgotPassActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.ApiError;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.LoginBody;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.view.ProgressView;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LinkAccountFragment extends BaseFragment {

    /**
     * Keys for the fragment arguments, read once in onCreate; ARG_USER_ID is read with getInt, so
     * a missing value becomes 0.
     */
    public static final String ARG_USERNAME = "username";
    public static final String ARG_EMAIL = "email";
    public static final String ARG_AVATAR = "avatar";
    public static final String ARG_USER_ID = "user_id";
    public static final String ARG_FACEBOOK_ACCESS_TOKEN = "fb_access_token";
    public static final String ARG_GOOGLE_ACCOUNT = "google_account";

    private static final String TAG = "LinkAccount";
    /**
     * Returned from getTrackingName.
     */
    private static final String TRACKING_NAME = "Login";

    @BindView(R.id.username)
    EditText mUsernameView;
    @BindView(R.id.email)
    EditText mEmailView;
    @BindView(R.id.password)
    EditText mPasswordView;
    @BindView(R.id.progress)
    ProgressView mProgress;
    @BindView(R.id.login_form)
    View mLoginFormView;
    @BindView(R.id.email_sign_in_button)
    Button mSignInButton;
    @BindView(R.id.provider_icon)
    ImageView mProviderIcon;
    @BindView(R.id.avatar)
    ImageView mAvatarView;
    @BindView(R.id.forgot_pass_icon)
    View mForgotPassIcon;
    @BindView(R.id.forgot_pass)
    View mForgotPassButton;

    @Inject AuthHelper mLoginModule;
    @Inject
    GcmRegistrationHelper mGcmRegistrationHelper;
    @Inject @Named("new") ApiService mApi;
    @Inject Context mContext;

    /**
     * True from the moment the login request is sent until a callback clears it; onViewCreated
     * uses it to bring back the spinner on a recreated view.
     */
    private boolean mLoading;
    private String mUsername;
    private String mEmail;
    private String mAvatar;
    /**
     * Used only to pick the default avatar when no avatar URL was passed.
     */
    private int mUserId;
    /**
     * Either provider credential may be null; a non-null Google account also decides which
     * provider icon is shown.
     */
    private AccessToken mFacebookAccessToken;
    private GoogleSignInAccount mGoogleSignInAccount;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-in user gets a toast and the activity is closed; the return skips
        // setRetainInstance and the argument reads, so the fields keep their defaults.
        if (mLoginModule.isLoggedIn()) {
            Toast.makeText(getActivity(), "You are already logged in", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }
        // Keeps this instance, and with it mLoading and the argument fields, across configuration
        // changes while only the view is rebuilt.
        setRetainInstance(true);
        mUsername = getArguments().getString(ARG_USERNAME);
        mEmail = getArguments().getString(ARG_EMAIL);
        mAvatar = getArguments().getString(ARG_AVATAR);
        mUserId = getArguments().getInt(ARG_USER_ID);
        mFacebookAccessToken = getArguments().getParcelable(ARG_FACEBOOK_ACCESS_TOKEN);
        mGoogleSignInAccount = getArguments().getParcelable(ARG_GOOGLE_ACCOUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_link_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Submits on the IME action id 1234 or on IME_NULL; returning true consumes the
                // event so the editor does not handle it as well.
                if (id == 1234 || id == EditorInfo.IME_NULL) {
                    loginWithPassword();
                    return true;
                }
                return false;
            }
        });

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithPassword();
            }
        });

        // Runs on every view creation, before attemptLogin reads the registration and instance ids
        // from the same helper.
        mGcmRegistrationHelper.initRegistrationId();

        // A request still in flight when the view was recreated shows the spinner again instead of
        // the form.
        if (mLoading) {
            showProgress(true);
        }

        // The Google icon is used only when a Google account was passed; in every other case,
        // including no provider at all, the Facebook icon is shown.
        mProviderIcon.setImageResource(mGoogleSignInAccount != null
                                               ? R.drawable.ic_login_google
                                               : R.drawable.ic_login_facebook);
        mUsernameView.setText(mUsername);
        mEmailView.setText(mEmail);
        // The email row is hidden when the email argument is null or empty.
        mEmailView.setVisibility(TextUtils.isEmpty(mEmail) ? View.GONE : View.VISIBLE);
        mPasswordView.requestFocus();

        // A non-empty avatar URL is loaded through Glide with a circular transform; otherwise the
        // default avatar is chosen from the user id as a string, e.g. a missing id gives "0".
        if (!TextUtils.isEmpty(mAvatar)) {
            Glide.with(getContext()).load(mAvatar)
                    .transform(new GlideCircleTransform(mContext, true))
                    .into(mAvatarView);
        } else {
            mAvatarView.setImageResource(User.getDefaultAvatar(String.valueOf(mUserId),
                                                               getResources()));
        }

        mForgotPassIcon.setOnClickListener(v -> startForgotPassActivity());
        mForgotPassButton.setOnClickListener(v -> startForgotPassActivity());
    }

    /**
     * Sends the login request with the GCM ids attached and shows the progress UI while it runs.
     */
    public void attemptLogin(LoginBody loginBody) {
        final String registrationId = mGcmRegistrationHelper.getRegistrationId();
        final String instanceId = mGcmRegistrationHelper.getInstanceId();
        Log.d("LoginActivity", "instanceId:" + instanceId + "|registrationId:" +
                registrationId.length());

        // Show a progress spinner, and kick off a background task to
        // perform the user login attempt.
        showProgress(true);

        // The GCM ids are read just before sending, so the request carries whatever the helper
        // holds at submit time.
        loginBody.instanceId = instanceId;
        loginBody.registrationId = registrationId;

        // Set before the call so that a view rebuilt while waiting restores the spinner.
        mLoading = true;
        mApi.login(loginBody, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The flag is cleared and the user stored even when the fragment has lost its
                // activity; navigation happens only while it is attached.
                mLoading = false;

                mLoginModule.login(user);
                if (getActivity() != null) {
                    handleSuccessLogin();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // With no activity the callback returns before touching any view.
                if (getActivity() == null) {
                    return;
                }
                mLoading = false;
                // The error body is read as ApiError: a "password" fieldname puts the message on
                // the password field and focuses it, any other error shows a toast, and a null
                // ApiError shows nothing but still hides the progress.
                ApiError apiError = (ApiError) error.getBodyAs(ApiError.class);
                if (apiError != null) {
                    if (apiError.fieldname != null && apiError.fieldname.equals("password")) {
                        mPasswordView.setError(apiError.message);
                        mPasswordView.requestFocus();
                    } else {
                        Toast.makeText(mContext, apiError.message, Toast.LENGTH_LONG).show();
                    }
                }
                showProgress(false);
            }
        });
    }

    private void loginWithPassword() {
        if (!validate()) {
            return;
        }

        // The username is taken from the editable field, so a name the user changed is sent
        // instead of the argument value.
        String username = mUsernameView.getText().toString();
        String password = mPasswordView.getText().toString();

        LoginBody loginBody = new LoginBody();
        loginBody.userhandle = username;
        loginBody.password = password;

        // Each provider token that is present is attached; the server receives the password
        // together with whichever tokens exist.
        if (mFacebookAccessToken != null) {
            loginBody.fbAccessToken = mFacebookAccessToken.getToken();
        }
        if (mGoogleSignInAccount != null) {
            loginBody.googleIdToken = mGoogleSignInAccount.getIdToken();
        }

        attemptLogin(loginBody);
    }

    /**
     * Only requires a non-empty password; the username is not checked. Returns true when the form
     * may be sent.
     */
    private boolean validate() {
        // Reset errors.
        mPasswordView.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        String password = mPasswordView.getText().toString();
        // An empty password sets the required-field error and marks the field to receive focus.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        }

        return !cancel;
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    public void showProgress(final boolean show) {
        // Fade the login form and the progress spinner in or out.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set before the fade starts and again when it ends, so the final state
        // matches show once the animation finishes.
        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        mLoginFormView.animate().setDuration(shortAnimTime)
                .alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        // The progress view is driven the opposite way to the form, with the same duration.
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgress.animate().setDuration(shortAnimTime)
                .alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void handleSuccessLogin() {
        // Both branches open MainActivity; without Play Services a system error notification for
        // the reported status is shown first.
        if (hasPlayServices()) {
            Log.d("LoginActivity", "has play services");

            Log.d("MainActivity",
                  "accounts length: " + AccountManager.get(mContext).getAccounts().length);

            startMainActivity();
        } else {
            Log.d("LoginActivity", "does not have play services");

            GooglePlayServicesUtil.showErrorNotification(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()),
                                                         getActivity());
            startMainActivity();
        }
    }

    private boolean hasPlayServices() {
        // Only a SUCCESS result counts as available; any other status code is treated as missing.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())
                == ConnectionResult.SUCCESS;
    }

    private void startMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes the login screens from the back stack, so Back does not
        // return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Reached from both the forgot-password icon and the text button.
     */
    private void startForgotPassActivity() {
        startActivity(new Intent(getActivity(), ForgotPassActivity.class));
    }

}
