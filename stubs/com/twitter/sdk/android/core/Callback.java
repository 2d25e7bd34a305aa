// Stand-in for Twitter Kit's Callback (the Retrofit 1 era): a Retrofit callback that hands a
// success over as a Result and a failure as a TwitterException.
package com.twitter.sdk.android.core;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class Callback<T> implements retrofit.Callback<T> {

    @Override
    public final void success(T t, Response response) {
        success(new Result<>(t, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        failure(new TwitterException(error.getMessage(), error));
    }

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
