package com.garverex.kewe.other;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.List;

import retrofit.http.GET;
import rx.Observable;

/**
 * The Twitter API client with the friends endpoints the app uses to find friends.
 */
public class MyTwitterApiClient extends TwitterApiClient {

    public MyTwitterApiClient(TwitterSession session) {
        super(session);
    }

    /**
     * Provides the service for the friends endpoints.
     */
    public FriendsService getFriendsService() {
        return getService(FriendsService.class);
    }

    /**
     * Body of the friends/ids response. Only the ids list is read.
     */
    public static class FriendsIds {
        public List<String> ids;
    }

    public interface FriendsService {
        /**
         * The path is relative to the Twitter API base URL that TwitterApiClient uses.
         */
        @GET("/1.1/friends/ids.json")
        void getIds(Callback<FriendsIds> callback);

        @GET("/1.1/friends/ids.json")
        Observable<FriendsIds> getIds();
    }
}
