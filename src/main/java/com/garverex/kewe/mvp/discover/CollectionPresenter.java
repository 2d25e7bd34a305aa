/*
 * Loads one collection's users from the API for the attached CollectionView, and toggles a user's
 * follow state ahead of the server's answer. fetchCollection runs its request on the io scheduler
 * and delivers the result on the Android main thread, where it refills the cached mPeople list and
 * passes it to the view. followUser and unfollowUser set followState before the request is sent
 * and restore the previous value only if the request fails.
 */
package com.garverex.kewe.mvp.discover;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.CollectionResponse;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.UnfollowResponse;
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

public class CollectionPresenter extends MvpPresenter<CollectionView> {

  /**
   * Reused list holding the latest collection; it is cleared and refilled on each response, so the
   * view receives the same instance every time.
   */
  private List<User> mPeople = new ArrayList<>();
  ApiService mApi;

  @Inject
  public CollectionPresenter(@Named("new") ApiService api) {
    mApi = api;
  }

  public void fetchCollection(String collectionId) {
    mApi.getCollection(collectionId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<CollectionResponse>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            //TODO handle error
          }

          @Override
          public void onNext(CollectionResponse response) {
            // Responses that arrive after the view is detached are dropped before mPeople is
            // touched.
            if (!isViewAttached())
              return;

            mPeople.clear();
            mPeople.addAll(response.users);

            getView().showPeople(mPeople);
          }
        });
  }

  public void followUser(User user) {
    // The old value is kept so failure can roll it back; followUser itself does not notify the
    // view, so the change shows only when the view next reads followState.
    final int oldFollowState = user.followState;
    user.followState = 1;
    mApi.follow(user.userId, new JSONObject(), new Callback<FollowResponse>() {
      @Override
      public void success(FollowResponse followResponse, Response response) {

      }

      @Override
      public void failure(RetrofitError error) {
        user.followState = oldFollowState;
      }
    });
  }

  public void unfollowUser(User user) {
    final int oldFollowState = user.followState;
    user.followState = 0;
    mApi.unfollow(user.userId, new JSONObject(), new Callback<UnfollowResponse>() {
      @Override
      public void success(UnfollowResponse unfollowResponse, Response response) {

      }

      @Override
      public void failure(RetrofitError error) {
        user.followState = oldFollowState;
      }
    });
  }
}
