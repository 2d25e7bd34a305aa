/*
 * Runs a Facebook login that keeps asking until the granted token covers every requested read
 * permission and then every publish permission. It then reports the account to the app's backend
 * and to an OnConnectListener. connect registers a callback on a new CallbackManager and opens the
 * login with the read set, or the publish set if there is no read set; the host activity must
 * forward onActivityResult so that callback fires. On full success the token and user ID go to the
 * profile API, and a Graph me request fetches the name before onConnect runs. disconnect logs out,
 * clears the stored Facebook fields locally and on the server, and notifies the listener.
 */
package com.garverex.kewe.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.FacebookPage;
import com.garverex.kewe.data.entity.FacebookUser;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.NullableString;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FacebookConnectHelper {
    private static final String TAG = "FacebookHelper";

    private CallbackManager mCallbackManager;
    private Context mContext;
    private AuthHelper mAuthHelper;
    private List<FacebookPage> mFacebookPages;
    private OnConnectListener mOnConnectListener;
    private FacebookUser mFacebookUser;
    private ApiService mApi;

    public FacebookConnectHelper(Context context, AuthHelper authHelper, ApiService api) {
        mContext = context;
        mAuthHelper = authHelper;
        mApi = api;

        // The SDK is initialised here so that later AccessToken and LoginManager calls find it
        // ready, and request logging is switched on.
        FacebookSdk.sdkInitialize(mContext);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
    }

    public void setOnConnectListener(OnConnectListener listener) {
        mOnConnectListener = listener;
    }

    /**
     * Connected means a current token exists and it holds user_friends; a token without that
     * permission counts as not connected.
     */
    public boolean isConnected() {
        AccessToken token = getAccessToken();
        return token != null && token.getPermissions().contains("user_friends");
    }

    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public void connect(final Activity activity, final Collection<String> readPermissions, final Collection<String> publishPermissions) {
        // Each connect call makes a new CallbackManager, and onActivityResult forwards only to the
        // latest one.
        mCallbackManager = CallbackManager.Factory.create();

        requestReadPermissions(readPermissions);
        requestPublishPermissions(publishPermissions);

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.d(TAG, "onSuccess");
                AccessToken token = loginResult.getAccessToken();
                Set<String> permissions = token.getPermissions();
                Log.d(TAG, "permissions count:" + permissions.size());

                // Missing read permissions are requested first, then missing publish ones. Each
                // retry returns to this same callback, so the chain goes on until every requested
                // permission is granted or the user cancels or an error occurs.
                if (readPermissions != null && !permissions.containsAll(readPermissions)) {
                    LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
                } else if (publishPermissions != null && !permissions.containsAll(publishPermissions)) {
                    LoginManager.getInstance().logInWithPublishPermissions(activity, publishPermissions);
                } else {
                    // The token and user ID are sent to the profile API before the name is
                    // fetched; the two calls run independently of each other.
                    storeFacebookUserId(token.getToken(), token.getUserId());
                    final GraphRequest request = GraphRequest.newMeRequest(getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // The name stays null when the Graph reply has no object or the id or
                            // name field cannot be read, and onConnect still fires with the token
                            // and user ID.
                            String name = null;
                            if (object != null) {
                                try {
                                    String id = object.getString("id");
                                    name = object.getString("name");
                                    mFacebookUser = new FacebookUser(id, name);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            mOnConnectListener.onConnect(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId(), name);
                        }
                    });
                    request.executeAsync();
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d(TAG, "onError");
            }
        });
        // This starts the flow; when both collections are null or empty, no login opens and the
        // callback never fires.
        if (readPermissions != null && readPermissions.size() > 0) {
            LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
        } else if (publishPermissions != null && publishPermissions.size() > 0) {
            LoginManager.getInstance().logInWithPublishPermissions(activity, publishPermissions);
        }
    }

    private void requestReadPermissions(Collection<String> permissions) {

    }

    private void requestPublishPermissions(Collection<String> permissions) {

    }

    /**
     * Local Facebook fields are overwritten with nulls and false, and a null token and ID go to
     * the server through the same profile update used on connect.
     */
    public void disconnect() {
        LoginManager.getInstance().logOut();
        storeFacebookToken(null, null, null, false);
        storeFacebookUserId(null, null);
        if (mOnConnectListener != null) {
            mOnConnectListener.onDisconnect();
        }
    }

    /**
     * Without an earlier connect there is no CallbackManager, and the result is ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private GraphRequest createMeRequest() {
        return GraphRequest.newMeRequest(getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    mFacebookUser = new FacebookUser(object.getString("id"), object.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each value is stored under a fixed key in AuthHelper user data, and pagesPublish is saved as
     * the text true or false.
     */
    public void storeFacebookToken(String accessToken, String userId, String name, boolean pagesPublish) {
        mAuthHelper.setUserData("fb_access_token", accessToken);
        mAuthHelper.setUserData("fb_id", userId);
        mAuthHelper.setUserData("fb_name", name);
        mAuthHelper.setUserData("fb_page", String.valueOf(pagesPublish));
    }

    /**
     * Only the Facebook token and ID are set on this UserDetails before it is sent.
     */
    private void storeFacebookUserId(String facebookToken, String facebookUserId) {
        UserDetails settings = new UserDetails();
        settings.facebookToken = new NullableString(facebookToken);
        settings.facebookId = new NullableString(facebookUserId);
        updateSettings(settings);
    }

    private void updateSettings(UserDetails data) {
        // Success is ignored; on failure the stack trace is printed and a short toast says the
        // settings update failed.
        mApi.updateProfile(data, null, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                Toast.makeText(mContext, mContext.getString(R.string.settings_update_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * onConnect receives the token, the Facebook user ID and a name that may be null; onDisconnect
     * runs after disconnect has cleared the stored data.
     */
    public interface OnConnectListener {
        void onConnect(String token, String userId, String name);

        void onDisconnect();
    }
}
