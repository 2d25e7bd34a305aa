/*
 * Lists the users a given user follows, reusing all paging, footer and follow-toggle logic of
 * FollowersListFragment and changing only the endpoint and the tracking name.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.data.response.UsersResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowingListFragment extends FollowersListFragment {

    @Override
    protected void fetchList(String userId, int offset) {
        // Uses the same page size and offset rule as the parent, so detection of the last page
        // works unchanged.
        mApi.getFollowingList(userId, USERS_LIMIT, offset, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse usersResponse, Response response) {
                onFetchSuccess(usersResponse.records);
            }

            @Override
            public void failure(RetrofitError error) {
                onFetchFailure(error);
            }
        });
    }

    @Override
    public String getTrackingName() {
        return "Following";
    }
}
