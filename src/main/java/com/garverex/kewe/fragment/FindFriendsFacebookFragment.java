/*
 * Finds friends through Facebook. If the stored access token carries the user_friends permission,
 * the code fetches the user's friends from the Graph API, collects their ids and posts them to the
 * server's find-friends call, whose users fill the parent's list. Without that permission, the
 * parent shows a placeholder whose click calls initConnection. That method logs in asking for
 * user_friends and, on connect, runs the same fetch. Activity results are handed to the helper
 * that started the login, and once a fetch starts, an invite button opens a message dialog sharing
 * a fixed link.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FindFriendsBody;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindFriendsFacebookFragment extends FindFriendsListFragment {

    private static final String TAG = "FindFriendsFacebook";
    @Inject FacebookConnectHelper mFacebookConnectHelper;
    /**
     * Declared again with the same qualifier as the parent's field, so it hides that field: code
     * in this class uses this one, while the parent's own methods use the inherited one, and the
     * injector sets both.
     */
    @Inject @Named("new") ApiService mApi;
    /**
     * Bound from the layout inflated in onCreateView; it is made visible and given its click
     * handler in fetchFriendsFromProvider.
     */
    @BindView(R.id.button_invite) Button mInviteButton;
    /**
     * Friend ids read from the Graph response and sent to the server as facebookIds.
     */
    private List<String> mIds = new ArrayList<>();

    @Override protected void inject() {
        getAppComponent().inject(this);
    }

    /**
     * Replaces the parent layout with one that also holds the invite button; it must still contain
     * every view the parent binds, since those lookups are required.
     */
    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_friends_facebook_list,
                container, false);
    }

    /**
     * Connected means a token exists and was granted user_friends; a token without that permission
     * leads to the placeholder.
     */
    @Override boolean isConnected() {
        AccessToken accessToken = mFacebookConnectHelper.getAccessToken();
        return accessToken != null
                && accessToken.getPermissions().contains("user_friends");
    }

    /**
     * The listener is set before connect so a successful login reaches fetchFriendsFromProvider;
     * onDisconnect does nothing.
     */
    @Override void initConnection() {
        mFacebookConnectHelper.setOnConnectListener(
                new FacebookConnectHelper.OnConnectListener() {
                    @Override public void onConnect(String facebookUserId,
                                                    String accessToken,
                                                    String email) {
                        fetchFriendsFromProvider();
                    }

                    @Override public void onDisconnect() {
                        // Not used.
                    }
                }
        );
        mFacebookConnectHelper.connect(getActivity(), Arrays.asList("user_friends"),
                null);
    }

    /**
     * The Graph request runs asynchronously, so the invite button below is shown right away,
     * without waiting for the result.
     */
    @Override void fetchFriendsFromProvider() {
        GraphRequest request = GraphRequest.newMyFriendsRequest(
                mFacebookConnectHelper.getAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray array, GraphResponse response) {
                        // When no array comes back, an empty list is shown so the loading view
                        // does not stay in its loading state.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // A malformed entry is logged and skipped while the rest are still
                                // collected; three entries with one missing id yield two ids.
                                try {
                                    JSONObject json = array.getJSONObject(i);
                                    String id = json.getString("id");
                                    mIds.add(id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Sent even when every entry failed, in which case the id list is
                            // empty.
                            findFriendsOnKewe();
                        } else {
                            setUsersList(new ArrayList<User>());
                            Log.e(TAG, "no friends found");
                        }
                    }
                });
        request.executeAsync();

        mInviteButton.setVisibility(View.VISIBLE);
        mInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showInviteDialog();
            }
        });
    }

    /**
     * Same flow as the contacts page but keyed by Facebook ids; retry resends the current mIds.
     */
    @Override void findFriendsOnKewe() {
        FindFriendsBody body = new FindFriendsBody();
        body.facebookIds = mIds;
        mApi.findFriends(body, new Callback<UsersResponse>() {
            @Override public void success(UsersResponse usersResponse, Response response) {
                setUsersList(usersResponse.records);
            }

            @Override public void failure(RetrofitError error) {
                if (mLoadingView != null) {
                    mLoadingView.setState(LoadingView.State.ERROR);
                    mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
                        @Override public void onRetry() {
                            findFriendsOnKewe();
                        }
                    });
                }
            }
        });
    }

    /**
     * Hands every activity result, whatever its request code, to the helper that started the login
     * in initConnection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFacebookConnectHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Opens the message dialog with a fixed link only; no friend data is included.
     */
    private void showInviteDialog() {
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://www.sample-app.example/"))
                .build();
        MessageDialog.show(this, linkContent);
    }

    @Override protected int getPlaceholderIcon() {
        return R.drawable.find_connect_facebook;
    }

    @Override protected int getPlaceholderText() {
        return R.string.connect_facebook_placeholder;
    }
}
