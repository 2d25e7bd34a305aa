/*
 * Fills the inherited followers list with the pro users that the current account subscribes to.
 * The list is taken from the pro dashboard response, loaded off the main thread and delivered on
 * it.
 */
package com.garverex.kewe.fragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubscriptionsListFragment extends FollowersListFragment {
    private static final String TRACKING_NAME = "Subscriptions";

    @Override
    protected void fetchList(String userId, int pageNumber) {
        // The dashboard endpoint takes no user or page, so this request ignores both userId and
        // pageNumber and uses only proUserSubscriptions from the response.
        mApi.getProDashboard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            onFetchSuccess(response.proUserSubscriptions);
                        },
                        e -> {
                            onFetchFailure(null);
                        });
    }

    @Override
    public String getTrackingName() {
        return TRACKING_NAME;
    }
}
