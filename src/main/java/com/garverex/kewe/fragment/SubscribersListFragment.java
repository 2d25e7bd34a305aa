/*
 * Fills the inherited followers list with the pro subscribers of a user. The request runs on the
 * io scheduler, and its result is delivered on the Android main thread. On success the records go
 * to onFetchSuccess, and any error goes to onFetchFailure.
 */
package com.garverex.kewe.fragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubscribersListFragment extends FollowersListFragment {
    public static final String ARG_USER_ID = "user_id";
    private static final String TRACKING_NAME = "Subscriptions";

    @Override
    protected void fetchList(String userId, int pageNumber) {
        // The whole subscriber list comes from one request for the user id, and pageNumber plays
        // no part in it.
        mApi.getProSubscribers(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            onFetchSuccess(response.records);
                        },
                        e -> {
                            // The error object is not passed on, so the base class receives only
                            // null.
                            onFetchFailure(null);
                        });
    }

    @Override
    public String getTrackingName() {
        return TRACKING_NAME;
    }
}
