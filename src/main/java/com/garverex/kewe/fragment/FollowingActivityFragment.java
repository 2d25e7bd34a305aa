/*
 * Supplies the activity feed of users the signed-in user follows by overriding its parent's fetch
 * step and passing each response to the parent's success and failure handlers.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.data.response.ActivityResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All updates from users, that current user is following.
 */
public class FollowingActivityFragment extends ActivityFragment {

    @Override
    protected void fetchActivity(int offset, boolean activityScreen) {
        // Requests 30 items starting at the given offset; the boolean argument sent is always the
        // literal true.
        mApi.getFollowingActivity(
                30,
                offset,
                true,
                new Callback<ActivityResponse>() {
                    @Override
                    public void success(ActivityResponse feedResponse, Response response) {
                        onFetchSuccess(feedResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFetchFailure(error);
                    }
                }
        );
    }

    @Override
    protected String getTrackingName() {
        return "Activity Following";
    }

}
