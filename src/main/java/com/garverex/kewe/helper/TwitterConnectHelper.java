/*
 * Connects and disconnects a Twitter account for the signed-in user. connect builds an off-screen
 * TwitterLoginButton, hooks its callback and clicks it to start the login. The hosting activity
 * must forward onActivityResult so that button receives the login result. On success or
 * disconnect, the token, id and name are saved through AuthHelper, the Twitter id is sent to the
 * server as a profile update, and the listener hears onConnect or onDisconnect.
 */
package com.garverex.kewe.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.NullableString;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TwitterConnectHelper {

    private Context mContext;
    private AuthHelper mAuthHelper;
    private ApiService mApi;
    private TwitterLoginButton mTwitterButton;
    private OnConnectListener mOnConnectListener;

    public interface OnConnectListener {
        void onConnect(String authToken, String userId, String username);
        void onDisconnect();
    }

    public TwitterConnectHelper(Context context, AuthHelper authHelper, ApiService api) {
        mContext = context;
        mAuthHelper = authHelper;
        mApi = api;
    }

    public void setOnConnectListener(OnConnectListener onConnectListener) {
        mOnConnectListener = onConnectListener;
    }

    /**
     * Connection status comes only from the locally stored token, not from the Twitter SDK
     * session.
     */
    public boolean isConnected() {
        return mAuthHelper.getUserData("tw_auth_token") != null;
    }

    public void connect(Activity activity) {
        // Each call makes a new button that replaces the previous one, so only the latest attempt
        // gets results forwarded by onActivityResult.
        mTwitterButton = new TwitterLoginButton(activity);
        mTwitterButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                String token = session.getAuthToken().token;
                String userId = String.valueOf(session.getUserId());
                String username = session.getUserName();
                storeTwitterToken(token, userId, username);
                if (mOnConnectListener != null) {
                    mOnConnectListener.onConnect(token, userId, username);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                // A failed login is only logged; the listener gets no callback.
                ThrowableExtension.printStackTrace(exception);
            }
        });
        mTwitterButton.performClick();
    }

    public void disconnect() {
        TwitterCore.getInstance().logOut();
        // Passing nulls clears the stored values and also sends a null Twitter id to the server.
        storeTwitterToken(null, null, null);
        if (mOnConnectListener != null) {
            mOnConnectListener.onDisconnect();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing before connect has been called, because no button exists yet.
        if (mTwitterButton != null) {
            mTwitterButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Local storage is written before the server call, so the local state changes even when the
     * update fails.
     */
    private void storeTwitterToken(String token, String userId, String username) {
        mAuthHelper.setUserData("tw_auth_token", token);
        mAuthHelper.setUserData("tw_id", userId);
        mAuthHelper.setUserData("tw_name", username);

        UserDetails details = new UserDetails();
        details.twitterId = new NullableString(userId);
        updateSettings(details);
    }

    private void updateSettings(UserDetails details) {
        // Success is ignored; failure logs the error and shows a short toast, with no retry.
        mApi.updateProfile(details, null, new retrofit.Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                // Do nothing.
            }

            @Override
            public void failure(RetrofitError error) {
                ThrowableExtension.printStackTrace(error);
                Toast.makeText(mContext,
                        mContext.getString(R.string.settings_update_failed),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
