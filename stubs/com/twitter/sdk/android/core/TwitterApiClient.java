// Stand-in for Twitter Kit's TwitterApiClient (the Retrofit 1 era): builds Retrofit services for the
// Twitter REST API. The API cannot be reached from here, so every call fails with a network error
// (a TwitterException through Callback, an error through Observable).
package com.twitter.sdk.android.core;

import java.io.IOException;

import retrofit.RestAdapter;

public class TwitterApiClient {
    private final TwitterSession mSession;

    public TwitterApiClient(TwitterSession session) {
        mSession = session;
    }

    protected <T> T getService(Class<T> cls) {
        return new RestAdapter.Builder()
                .setEndpoint("https://api.twitter.com")
                .setClient(request -> {
                    throw new IOException("The Twitter API cannot be reached");
                })
                .build()
                .create(cls);
    }
}
