/*
 * Loads suggested users from ApiService.getSuggested into a list held by the presenter and shows
 * it through a PeopleView, with the refresh indicator following each request. Following a user
 * turns the indicator on. A successful follow reloads the suggestions, which turns it off again; a
 * failed follow only turns it off.
 */
package com.garverex.kewe.mvp.discover;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.net.ApiService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * MVP Presenter for people discover
 */
public class PeoplePresenter extends MvpPresenter<PeopleView> {

    private List<User> mPeople;
    ApiService mApi;

    @Inject
    public PeoplePresenter(@Named("new") ApiService api) {
        mApi = api;
        mPeople = new ArrayList<>();
    }

    /**
     * Runs on the io scheduler and delivers on the main thread; mPeople is cleared and refilled,
     * so showPeople is given the same list instance each time.
     */
    public void fetchSuggestedPeople() {
        mApi.getSuggested().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UsersResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().setRefreshing(false);
            }

            @Override
            public void onNext(UsersResponse usersResponse) {
                // A result arriving after the view has detached is dropped before mPeople or the
                // view is touched.
                if (!isViewAttached()) return;

                mPeople.clear();
                mPeople.addAll(usersResponse.records);
                getView().showPeople(mPeople);
                getView().setRefreshing(false);
            }
        });
    }

    public void followUser(User user) {
        getView().setRefreshing(true);
        mApi.follow(user.userId, new JSONObject(), new Callback<FollowResponse>() {
            @Override
            public void success(FollowResponse followResponse, Response response) {
                fetchSuggestedPeople();
            }

            @Override
            public void failure(RetrofitError error) {
                getView().setRefreshing(false);
            }
        });
    }
}
