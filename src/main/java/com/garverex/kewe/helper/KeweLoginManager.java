/*
 * Signs the user in to the app's backend with either a Facebook access token or a Google ID token
 * and reports the outcome to a LoginManagerListener. onCreate must run before any sign-in: it
 * prepares the push registration ID, registers the Facebook callback and builds a Google client
 * that requests email and an ID token. The host forwards onActivityResult here, which sends the
 * Google request code to the Google handler and every other code to Facebook. Both paths end in
 * attemptLogin, which adds the push IDs, posts the login and stores the user on success. The
 * Facebook token and Google account it holds are later packed into register or link-account
 * intents.
 */
package com.garverex.kewe.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.LinkAccountActivity;
import com.garverex.kewe.activity.RegisterActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.ApiError;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.LoginBody;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.net.ApiService;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KeweLoginManager {
    /**
     * These codes are not read in this class; they are public for code that handles the ApiError
     * given to onError.
     */
    public static final String ERR_FB_ACCOUNT_NOT_CONNECTED = "ERR_FB_ACCOUNT_NOT_CONNECTED";
    public static final String ERR_FB_EMAIL_TAKEN = "ERR_FB_EMAIL_TAKEN";
    public static final String ERR_GOOG_ACCOUNT_NOT_CONNECTED = "ERR_GOOG_ACCOUNT_NOT_CONNECTED";
    public static final String ERR_GOOG_EMAIL_TAKEN = "ERR_GOOG_EMAIL_TAKEN";
    public static final String ERR_USERHANDLE = "ERR_USERHANDLE";
    public static final String ERR_PASSWORD = "ERR_PASSWORD";

    private static final String TAG = "LoginManager";

    /**
     * onActivityResult uses this code to tell Google sign-in results apart from Facebook ones.
     */
    private static final int REQUEST_SIGN_IN_GOOGLE = 20;

    private LoginManagerListener mListener;

    private CallbackManager mCallbackManager;
    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    Context mContext;
    @Inject
    GcmRegistrationHelper mGcmRegistrationHelper;
    @Inject
    AuthHelper mAuthHelper;


    /**
     * These are set by the last successful sign-in on each provider and are never cleared, so
     * intents built later carry whatever was last obtained, or null.
     */
    private AccessToken mFacebookAccessToken;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount mGoogleSignInAccount;

    @Inject
    public KeweLoginManager() {
        Log.d("KeweLoginManager", this + " + @ constructor");
    }

    public void setLoginManagerListener(LoginManagerListener listener) {
        Log.d("KeweLoginManager", this + " + @ setListener " + listener);
        mListener = listener;
    }

    public AccessToken getFacebookAccessToken() {
        return mFacebookAccessToken;
    }

    public GoogleSignInAccount getGoogleSignInAccount() {
        return mGoogleSignInAccount;
    }

    public void onCreate() {
        Log.d("KeweLoginManager", this + " + @ onCreate");
        mGcmRegistrationHelper.initRegistrationId();

        mCallbackManager = CallbackManager.Factory.create();

        // The callback is registered on the shared LoginManager singleton, and onDestroy
        // unregisters it again.
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookLoginCallback);

        // Asking for an ID token with the server client ID makes the returned account carry a
        // token that loginWithGoogleIdToken can send to the backend.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(mContext.getString(R.string.google_server_client_id))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
    }

    public void onDestroy() {
        Log.d("KeweLoginManager", this + " + @ onDestroy");
        LoginManager.getInstance().unregisterCallback(mCallbackManager);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SIGN_IN_GOOGLE) {
            // A Google result that is not RESULT_OK is dropped, and the listener hears nothing.
            if (resultCode == Activity.RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleGoogleSignInResult(task);
            }
        } else {
            // Every other request code goes to Facebook, which needs the CallbackManager created
            // in onCreate.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void signInWithFacebook(Fragment fragment) {
        // Logging out first discards any cached Facebook session, so this attempt goes through a
        // new login rather than reusing the old one.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
    }

    public void signInWithGoogle(Fragment fragment) {
        // Signing out first makes Google show the account picker again instead of silently reusing
        // the last account.
        mGoogleSignInClient.signOut();
        fragment.startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQUEST_SIGN_IN_GOOGLE);
    }

    public void signInWithFacebook(Activity activity) {
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void signInWithGoogle(Activity activity) {
        mGoogleSignInClient.signOut();
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQUEST_SIGN_IN_GOOGLE);
    }

    /**
     * Success stores the token and posts it to the backend; cancel only logs, and an error reports
     * onError with a null ApiError.
     */
    private FacebookCallback<LoginResult> mFacebookLoginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(final LoginResult loginResult) {
            mFacebookAccessToken = loginResult.getAccessToken();
            loginWithFbAccessToken(loginResult.getAccessToken().getToken());
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "facebook cancel");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(TAG, "facebook error");
            exception.printStackTrace();
            if (mListener != null) {
                mListener.onError(null);
            }
        }
    };

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed; that path reports onError with
            // null, the same as a Facebook error.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Log.d(TAG, "account:" + account);
            Log.d(TAG, "email:" + account.getEmail());
            Log.d(TAG, "id:" + account.getId());
            Log.d(TAG, "token present:" + (account.getIdToken() != null));
            mGoogleSignInAccount = account;
            loginWithGoogleIdToken(account.getIdToken());
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            if (mListener != null) {
                mListener.onError(null);
            }
        }
    }

    private void loginWithFbAccessToken(String token) {
        LoginBody body = new LoginBody();
        body.fbAccessToken = token;
        Log.d(TAG, "fbAccessToken present:" + (token != null));
        attemptLogin(body);
    }

    private void loginWithGoogleIdToken(String token) {
        LoginBody body = new LoginBody();
        body.googleIdToken = token;
        attemptLogin(body);
    }

    /**
     * Both providers share this path, so a login body carries only one provider token plus the two
     * push IDs.
     */
    private void attemptLogin(LoginBody loginAttempt) {
        String registrationId = mGcmRegistrationHelper.getRegistrationId();
        String instanceId = mGcmRegistrationHelper.getInstanceId();
        Log.d("LoginActivity", "instanceId:" + instanceId + "|registrationId:" + registrationId.length() + "|" + registrationId + "$");

        mListener.onStart();
        loginAttempt.instanceId = instanceId;
        loginAttempt.registrationId = registrationId;
        mApi.login(loginAttempt, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The user is stored in AuthHelper before the listener is told of success.
                mAuthHelper.login(user);
                if (mListener != null) {
                    mListener.onSuccess(user);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // The error body is parsed as an ApiError and passed on whole, and the listener
                // decides what it means.
                ApiError e = (ApiError) error.getBodyAs(ApiError.class);
                if (mListener != null) {
                    mListener.onError(e);
                }
            }
        });
    }

    /**
     * The registration screen gets the held Facebook token and Google account; either may be null
     * if that provider has not signed in.
     */
    public Intent getRegisterIntent() {
        Intent intent = new Intent(mContext, RegisterActivity.class);
        intent.putExtra("fb_access_token", mFacebookAccessToken);
        intent.putExtra("google_account", mGoogleSignInAccount);
        return intent;
    }

    /**
     * The existing account's username, email, avatar and ID from the ApiError, along with both
     * provider credentials, become extras for the link screen.
     */
    public Intent getLinkAccountIntent(ApiError apiError) {
        String username = apiError.username;
        String email = apiError.email;
        String avatar = apiError.avatar;
        int userId = apiError.userId;
        Intent intent = new Intent(mContext, LinkAccountActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("email", email);
        intent.putExtra("avatar", avatar);
        intent.putExtra("user_id", userId);
        intent.putExtra("fb_access_token", mFacebookAccessToken);
        intent.putExtra("google_account", mGoogleSignInAccount);
        return intent;
    }

    public interface LoginManagerListener {
        void onStart();

        void onSuccess(User user);

        void onError(ApiError e);
    }

}
