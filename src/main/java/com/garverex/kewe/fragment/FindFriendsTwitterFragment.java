/*
 * Fills the find-friends list with the users that the server matches to the signed-in account's
 * Twitter friend ids. initConnection connects through TwitterConnectHelper, and its connect
 * callback calls fetchFriendsFromProvider. That method reads the friend ids with the active
 * Twitter session into mIds, and findFriendsOnKewe sends them to the API and hands the returned
 * records to setUsersList. onActivityResult gives results to the helper so it can finish
 * connecting. The placeholder and isConnected overrides are hooks of FindFriendsListFragment.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garverex.kewe.R;
import com.garverex.kewe.data.request.FindFriendsBody;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.MyTwitterApiClient;
import com.garverex.kewe.other.MyTwitterApiClient.FriendsIds;
import com.garverex.kewe.other.MyTwitterApiClient.FriendsService;
import com.garverex.kewe.view.LoadingView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindFriendsTwitterFragment extends FindFriendsListFragment {
    @Inject
    TwitterConnectHelper mTwitterConnectHelper;

    @Inject
    @Named("new")
    ApiService mApi;

    /**
     * Friend ids from the last successful Twitter call; each success replaces the whole list, and
     * a retry sends it again.
     */
    private List<String> mIds = new ArrayList<>();

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    protected int getPlaceholderText() {
        return R.string.connect_twitter_placeholder;
    }

    @Override
    protected int getPlaceholderIcon() {
        return R.drawable.find_connect_twitter;
    }

    @Override
    boolean isConnected() {
        return mTwitterConnectHelper.isConnected();
    }

    @Override
    void initConnection() {
        // The listener is set before connect, so the connect callback has a listener to reach.
        mTwitterConnectHelper.setOnConnectListener(new TwitterConnectHelper.OnConnectListener() {
            @Override
            public void onConnect(String accessToken, String accessTokenSecret, String username) {
                fetchFriendsFromProvider();
            }

            @Override
            public void onDisconnect() {
            }
        });
        mTwitterConnectHelper.connect(getActivity());
    }

    @Override
    void fetchFriendsFromProvider() {
        // The request uses the active session from TwitterCore's session manager.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        MyTwitterApiClient twitterApiClient = new MyTwitterApiClient(session);
        FriendsService friendsService = twitterApiClient.getFriendsService();

        friendsService.getIds(new Callback<FriendsIds>() {
            @Override
            public void success(Result<FriendsIds> result) {
                mIds = result.data.ids;
                findFriendsOnKewe();
            }

            @Override
            public void failure(TwitterException e) {
                // On a Twitter failure only the stack trace is printed; no server lookup follows.
                ThrowableExtension.printStackTrace(e);
            }
        });
    }

    @Override
    void findFriendsOnKewe() {
        FindFriendsBody body = new FindFriendsBody();
        body.twitterIds = mIds;

        mApi.findFriends(body, new retrofit.Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse usersResponse, Response response) {
                setUsersList(usersResponse.records);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Checked for null because the callback can arrive after the view is gone.
                if (mLoadingView != null) {
                    mLoadingView.setState(LoadingView.State.ERROR);
                    mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            // Retry sends the same mIds again without asking Twitter.
                            findFriendsOnKewe();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // super is not called, so every result goes only to the helper.
        mTwitterConnectHelper.onActivityResult(requestCode, resultCode, intent);
    }
}
