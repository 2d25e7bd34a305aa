/*
 * Drives the discover-new-people screen: on attach it loads suggested users grouped into named
 * lists and turns them into a flat item list for the DiscoverNewPeopleView. Follow, unfollow,
 * subscribe and unsubscribe change the user object first, redraw, then call the API and restore
 * the old value on failure. Hiding a suggestion, loading suggestions and marking a network as
 * connected redraw through showItemsDiff, while the per-user toggles redraw through showItems.
 * Every item list comes from createItems, which reads the three connected flags and
 * mSuggestedUsers.
 */
package com.garverex.kewe.mvp.discover;

import android.text.TextUtils;

import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.ApiError;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.item.DiscoverConnectItem;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.data.item.ListSection;
import com.garverex.kewe.data.item.UserItem;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.NamedUserList;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.data.response.SuggestFriendsResponse;
import com.garverex.kewe.data.response.UnfollowResponse;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.net.ApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DiscoverNewPeoplePresenter extends MvpPresenter<DiscoverNewPeopleView> {

  private ApiService mApi;
  private AuthHelper mAuthHelper;

  private boolean mFacebookConnected;
  private boolean mTwitterConnected;
  private boolean mContactsConnected;

  private List<User> mFacebookFriends = new ArrayList<>();
  private List<User> mTwitterFriends = new ArrayList<>();
  private List<User> mContactsFriends = new ArrayList<>();
  private List<User> mFriends = new ArrayList<>();
  /**
   * Replaced wholesale by each suggest-friends response; hide edits the inner lists in place.
   */
  private List<NamedUserList> mSuggestedUsers = new ArrayList<>();

  @Inject
  DiscoverNewPeoplePresenter(@Named("new") ApiService api, AuthHelper authHelper) {
    mApi = api;
    mAuthHelper = authHelper;
  }

  @Override
  public void attachView(DiscoverNewPeopleView mvpView) {
    super.attachView(mvpView);

    // Suggestions are fetched on every attach; the result replaces mSuggestedUsers and is shown as
    // a diff.
    mApi.getSuggestFriends(true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<SuggestFriendsResponse>() {
          @Override
          public void call(SuggestFriendsResponse suggestFriendsResponse) {
            mSuggestedUsers = suggestFriendsResponse.records;
            updateItems();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            throwable.printStackTrace();
          }
        });
  }

  public void follow(final User user) {
    final int oldFollowState = user.followState;
    // Private accounts go to state 2 instead of 1; e.g. a private user at state 0 becomes 2 and
    // returns to 0 if the request fails.
    user.followState = user.isPrivate()? 2 : 1;
    showItems();
    mApi.follow(user.userId, new JSONObject(), new Callback<FollowResponse>() {
      @Override
      public void success(FollowResponse followResponse, Response response) {
      }

      @Override
      public void failure(RetrofitError error) {
        user.followState = oldFollowState;
        showItems();
      }
    });
  }

  public void unfollow(final User user) {
    final int oldFollowState = user.followState;
    user.followState = 0;
    showItems();
    mApi.unfollow(user.userId, new JSONObject(), new Callback<UnfollowResponse>() {
      @Override
      public void success(UnfollowResponse unfollowResponse, Response response) {

      }

      @Override
      public void failure(RetrofitError error) {
        user.followState = oldFollowState;
        showItems();
      }
    });
  }

  public void subscribe(final User user) {
    // Without the pro_subscriber preference no request is made; the view is asked to show the
    // subscribe popup instead.
    if (!mAuthHelper.getBooleanPreference("pro_subscriber")) {
      getView().showSubscribePopup(user);
      return;
    }

    user.isLoggedUserProSubscribed = true;
    showItems();
    mApi.subscribeProUser(user.userId, new JSONObject(), new Callback<SubscribeResponse>() {
      @Override
      public void success(SubscribeResponse subscribeResponse, Response response) {
      }

      @Override
      public void failure(RetrofitError error) {
        // getBodyAs can throw on a body it cannot read as ApiError; apiError then stays null and
        // no message is shown, but the rollback below still runs.
        ApiError apiError = null;
        try {
          apiError = (ApiError) error.getBodyAs(ApiError.class);
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
        if (apiError != null) {
          // The subscription-limit code gets the upgrade popup; any other error shows its own
          // message, or the generic R.string.error when that message is empty.
          if ("ERR_KEWE_PRO_SUB_LIMIT_REACHED".equals(apiError.code)) {
            getView().showUpgradePopup(user);
          } else {
            if (!TextUtils.isEmpty(apiError.message))
              getView().showMessage(apiError.message);
            else
              getView().showMessage(R.string.error);
          }
        }

        user.isLoggedUserProSubscribed = false;
        showItems();
      }
    });
  }

  public void unsubscribe(final User user) {
    user.isLoggedUserProSubscribed = false;
    showItems();
    mApi.unsubscribeProUser(user.userId, new Callback<MessageResponse>() {
      @Override
      public void success(MessageResponse messageResponse, Response response) {

      }

      @Override
      public void failure(RetrofitError error) {
        user.isLoggedUserProSubscribed = true;
        showItems();
      }
    });
  }

  public void hide(final User user) {
    // Removes every entry with a matching userId from every list, so a user suggested in several
    // sections disappears from all of them; the list is redrawn before the server call, and a
    // failed call only prints its stack trace without restoring the user.
    for (NamedUserList userList : mSuggestedUsers) {
      for (Iterator<User> it = userList.users.iterator(); it.hasNext();) {
        User u = it.next();
        if (u.userId.equals(user.userId))
          it.remove();
      }
    }

    updateItems();

    mApi.hideSuggestedFriend(user.userId, new JSONObject())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<MessageResponse>() {
          @Override
          public void call(MessageResponse messageResponse) {
            // nothing
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            throwable.printStackTrace();
          }
        });
  }

  /**
   * Each of these only ever sets its flag to true; the matching connect prompt then drops out of
   * the next item list.
   */
  public void setFacebookConnected() {
    mFacebookConnected = true;
    updateItems();
  }

  public void setTwitterConnected() {
    mTwitterConnected = true;
    updateItems();
  }

  public void setContactsConnected() {
    mContactsConnected = true;
    updateItems();
  }

  /**
   * Full redraw, used after toggling one user's state.
   */
  private void showItems() {
    getView().showItems(createItems());
  }

  /**
   * Diff redraw, used when rows are added or removed.
   */
  private void updateItems() {
    getView().showItemsDiff(createItems());
  }

  /**
   * Order is fixed: the connect prompts still pending (Facebook, Twitter, contacts), then for each
   * named list a section header followed by its users; e.g. with only Facebook connected and one
   * list of two users the result has five items.
   */
  private List<Item> createItems() {
    List<Item> items = new ArrayList<>();
    if (!mFacebookConnected)
      items.add(new DiscoverConnectItem(DiscoverConnectItem.Type.FACEBOOK));
    if (!mTwitterConnected)
      items.add(new DiscoverConnectItem(DiscoverConnectItem.Type.TWITTER));
    if (!mContactsConnected)
      items.add(new DiscoverConnectItem(DiscoverConnectItem.Type.CONTACTS));

    for (NamedUserList userList : mSuggestedUsers) {
      items.add(new ListSection(userList.name));
      for (User user : userList.users) {
        items.add(new UserItem(user));
      }
    }

    return items;
  }
}
