/*
 * Drives the explore screen: it loads featured stories, pages of popular posts and suggested
 * friends, and pushes each result to the attached ExploreView on the main thread. Network and
 * contact work is subscribed on the io scheduler, and each view-updating subscriber first checks
 * isViewAttached. Friend suggestions come from three sources (Facebook, Twitter, device contacts),
 * each resolved to users through findFriends. The stored per-source lists are merged by
 * createFriendsList whenever any source refreshes. Story users fetched here are kept and pruned
 * again when bus events arrive, and those events are received only between attachView and
 * detachView.
 */
package com.garverex.kewe.mvp.discover;

import static android.Manifest.permission.READ_CONTACTS;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.adapter.FriendsAdapter.Provider;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FindFriendsBody;
import com.garverex.kewe.data.response.ExploreResponse;
import com.garverex.kewe.data.response.PopularResponse;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.mvp.feed.FriendsFeedPresenter;
import com.garverex.kewe.mvp.story.StoryViewEvent;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.MyTwitterApiClient;
import com.garverex.kewe.util.Utils;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class ExplorePresenter extends MvpPresenter<ExploreView> {

  /**
   * Upper bound on suggested friends; createFriendsList cuts its shuffled list to at most this
   * size.
   */
  private static final int FRIENDS_LIMIT = 20;
  /**
   * Page size for popular posts, and also the multiplier that turns a page number into an offset.
   */
  private static final int POPULAR_LIMIT = 15;

  /**
   * Last result of each friend source, replaced rather than appended on every refresh, so
   * createFriendsList always merges the newest three lists.
   */
  private List<User> mFacebookFriends = new ArrayList<>();
  private List<User> mTwitterFriends = new ArrayList<>();
  private List<User> mContacts = new ArrayList<>();
  /**
   * Grows across pages of popular posts; the whole accumulated list is sent to the view each time.
   */
  private List<Post> mPopular = new ArrayList<>();
  /**
   * Holds the same list object as the last featuredStories, and refreshStories removes entries
   * from it in place.
   */
  private List<StoryUser> mStoryUsers = new ArrayList<>();

  private FacebookConnectHelper mFacebookConnectHelper;
  private TwitterConnectHelper mTwitterConnectHelper;
  private ApiService mApi;
  private StoryCacheHelper mStoryCacheHelper;
  private Bus mEventBus;

  @Inject
  public ExplorePresenter(@Named("new") ApiService api, TwitterConnectHelper twitterConnectHelper, FacebookConnectHelper
      facebookConnectHelper, StoryCacheHelper storyCacheHelper, Bus eventBus) {
    mApi = api;
    mTwitterConnectHelper = twitterConnectHelper;
    mFacebookConnectHelper = facebookConnectHelper;
    mStoryCacheHelper = storyCacheHelper;
    mEventBus = eventBus;
  }

  @Override
  public void attachView(ExploreView view) {
    super.attachView(view);
    // Because registration happens only while a view is attached, the @Subscribe handlers below,
    // which call getView, run only during that span.
    mEventBus.register(this);
  }

  @Override
  public void detachView(boolean retainInstance) {
    super.detachView(retainInstance);
    mEventBus.unregister(this);
  }

  public void fetchPopularPosts(int page) {

    // The offset is page * POPULAR_LIMIT, so page 0 asks for items 0-14 and page 2 for items
    // 30-44.
    mApi.getPopular(page * POPULAR_LIMIT, POPULAR_LIMIT)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<PopularResponse>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            if(!isViewAttached()) return;
            getView().hidePostsLoading();
          }

          @Override
          public void onNext(PopularResponse popularResponse) {
            if(!isViewAttached()) return;
            // An empty page (size 0) adds nothing and only hides the loading indicator.
            if(popularResponse.size > 0) {
              mPopular.addAll(popularResponse.records);
              getView().showPopularPosts(mPopular);
            } else {
              getView().hidePostsLoading();
            }
          }
        });
  }

  public void fetchExplore() {
    mApi.getDiscover()
        .subscribeOn(Schedulers.io())
        .map(new Func1<ExploreResponse, ExploreResponse>() {
          @Override
          public ExploreResponse call(ExploreResponse response) {
            mStoryUsers = response.featuredStories;
            // Stories are cached first, then each user's stories are replaced by the list read
            // back from the cache for that user id, so the view gets the cached form.
            mStoryCacheHelper.cacheStories(response.featuredStories,false);
            for (StoryUser storyUser : response.featuredStories) {
              storyUser.stories = mStoryCacheHelper.getUserStoriesList(storyUser.userId);
            }
            return response;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ExploreResponse>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            if(!isViewAttached()) return;
            getView().hideLoading();
          }

          @Override
          public void onNext(ExploreResponse exploreResponse) {
            if(!isViewAttached()) return;
            getView().showData(exploreResponse);
            getView().hideLoading();
          }
        });
  }

  public void fetchFriends() {
    // zip waits for one response from each of the three sources. A disconnected source or a
    // missing permission still emits an empty response, so the combine step fires. If any source
    // fails, zip reports the error and the view is not updated.
    Observable
        .zip(fetchFriendsFromFacebookInternal(),
            fetchFriendsFromTwitterInternal(),
            loadContactsInternal(), new Func3<UsersResponse, UsersResponse, UsersResponse, Map<Provider,
                List<User>>>() {
              @Override
              public Map<Provider, List<User>> call(UsersResponse facebook, UsersResponse twitter,
                                                    UsersResponse contacts) {
                // Stores each source's records so that later single-source refreshes can rebuild
                // the merged list together with the other two.
                mFacebookFriends = facebook.records;
                mTwitterFriends = twitter.records;
                mContacts = contacts.records;

                Map<Provider, List<User>> map = new HashMap<>();
                map.put(Provider.FACEBOOK, facebook.records);
                map.put(Provider.TWITTER, twitter.records);
                map.put(Provider.CONTACTS, contacts.records);
                return map;
              }
            }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Map<Provider, List<User>>>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            ThrowableExtension.printStackTrace(e);
          }

          @Override
          public void onNext(Map<Provider, List<User>> map) {
            if(!isViewAttached()) return;
            // The second argument tells the view whether the source is linked, or for contacts
            // whether READ_CONTACTS is granted, whether or not any users were found.
            getView().showFacebookFriends(map.get(Provider.FACEBOOK), mFacebookConnectHelper.isConnected());
            getView().showTwitterFriends(map.get(Provider.TWITTER), mTwitterConnectHelper.isConnected());
            getView().showContacts(map.get(Provider.CONTACTS), Utils.checkPermission(getView().getContext(),
                READ_CONTACTS));
            getView().showFriends(createFriendsList());
            getView().notifyDataSetChanged();
          }
        });
  }

  /**
   * Refreshes only the Facebook source, then rebuilds the merged suggestions from the stored lists
   * of all three sources.
   */
  public void fetchFriendsFromFacebook() {
    fetchFriendsFromFacebookInternal().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<UsersResponse>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            ThrowableExtension.printStackTrace(e);
          }

          @Override
          public void onNext(UsersResponse usersResponse) {
            if(!isViewAttached()) return;
            mFacebookFriends = usersResponse.records;
            // The linked flag is passed as true here, while fetchFriends asks the helper instead.
            getView().showFacebookFriends(usersResponse.records, true);
            getView().showFriends(createFriendsList());
            getView().notifyDataSetChanged();
          }
        });
  }

  private Observable<UsersResponse> fetchFriendsFromFacebookInternal() {
    // When Facebook is not connected, an empty response is emitted instead of calling Facebook.
    if (!mFacebookConnectHelper.isConnected()) {
      return createEmptyResponse();
    }
    return Observable.create(new Observable.OnSubscribe<UsersResponse>() {
      @Override
      public void call(final Subscriber<? super UsersResponse> subscriber) {
        // The Graph friends request runs with executeAndWait on the subscribing thread. Its
        // callback turns the friend array into ids and subscribes the caller's subscriber directly
        // to findFriends, so that call's items, completion and errors reach the caller.
        GraphRequest request = GraphRequest.newMyFriendsRequest(mFacebookConnectHelper.getAccessToken(), new
            GraphRequest.GraphJSONArrayCallback() {
              @Override
              public void onCompleted(JSONArray array, GraphResponse response) {
                List<String> ids = new ArrayList<>();
                if (array != null) {
                  for (int i = 0; i < array.length(); i++) {
                    // A malformed entry is logged and skipped, so one bad item does not drop the
                    // whole list.
                    try {
                      ids.add(array.getJSONObject(i).getString("id"));
                    } catch (JSONException e) {
                      ThrowableExtension.printStackTrace(e);
                    }
                  }
                  FindFriendsBody body = new FindFriendsBody();
                  body.facebookIds = ids;
                  mApi.findFriends(body).subscribe(subscriber);
                } else {
                  // A null array ends the stream with an error instead of an empty result.
                  subscriber.onError(new Exception("No fb friends"));
                }
              }
            });
        request.executeAndWait();
      }
    });
  }

  public void fetchFriendsFromTwitter() {
    Log.d("ExplorePresenter", "fetchFriendsFromTwitter");
    fetchFriendsFromTwitterInternal().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<UsersResponse>() {
          @Override
          public void onCompleted() {
            Log.d("ExplorePresenter", "onCompleted");
          }

          @Override
          public void onError(Throwable e) {
            Log.d("ExplorePresenter", "onError");
            ThrowableExtension.printStackTrace(e);
          }

          @Override
          public void onNext(UsersResponse usersResponse) {
            Log.d("ExplorePresenter", "onNext");
            if(!isViewAttached()) return;
            mTwitterFriends = usersResponse.records;
            getView().showTwitterFriends(usersResponse.records, true);
            getView().showFriends(createFriendsList());
            getView().notifyDataSetChanged();
          }
        });
  }

  private Observable<UsersResponse> fetchFriendsFromTwitterInternal() {
    if (!mTwitterConnectHelper.isConnected()) {
      return createEmptyResponse();
    }
    return Observable.create(new Observable.OnSubscribe<UsersResponse>() {
      @Override
      public void call(final Subscriber<? super UsersResponse> subscriber) {
        // Uses the currently active Twitter session. Its friend ids go into findFriends, and that
        // call's events are forwarded one by one to the outer subscriber.
        TwitterSession session = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
        new MyTwitterApiClient(session).getFriendsService().getIds()
            .subscribe(new Action1<MyTwitterApiClient.FriendsIds>() {
              @Override
              public void call(MyTwitterApiClient.FriendsIds friendsIds) {
                FindFriendsBody body = new FindFriendsBody();
                body.twitterIds = friendsIds.ids;
                mApi.findFriends(body).subscribe(new Subscriber<UsersResponse>() {
                  @Override
                  public void onCompleted() {
                    subscriber.onCompleted();
                  }

                  @Override
                  public void onError(Throwable e) {
                    subscriber.onError(e);
                  }

                  @Override
                  public void onNext(UsersResponse usersResponse) {
                    subscriber.onNext(usersResponse);
                  }
                });
              }
            }, new Action1<Throwable>() {
              // A failure while fetching the id list also ends the outer stream with an error.
              @Override
              public void call(Throwable e) {
                subscriber.onError(e);
              }
            });
      }
    });
  }

  public void loadContacts() {
    loadContactsInternal().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<UsersResponse>() {
          @Override
          public void onCompleted() {
          }

          // Errors are ignored here, leaving the view's contact section unchanged.
          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onNext(UsersResponse response) {
            if(!isViewAttached()) return;
            mContacts = response.records;
            // The synced flag is passed as true whatever loadContactsInternal found.
            getView().showContacts(response.records, true);
            getView().showFriends(createFriendsList());
            getView().notifyDataSetChanged();
          }
        });
  }

  /**
   * Needs an attached view when called, because getView() supplies the Context used for the
   * permission check and the ContentResolver.
   */
  public Observable<UsersResponse> loadContactsInternal() {
    // Without READ_CONTACTS the stream emits an empty user list instead of querying.
    if (!Utils.checkPermission(getView().getContext(), READ_CONTACTS)) {
      return createEmptyResponse();
    }
    // The resolver is captured now, while the view is attached, because the queries themselves run
    // later, on subscription.
    final ContentResolver cr = getView().getContext().getContentResolver();
    return Observable.create(new Observable.OnSubscribe<UsersResponse>() {
      @Override
      public void call(Subscriber<? super UsersResponse> subscriber) {
        // Collect every e-mail address from the device contacts
        List<String> emails = new ArrayList<>();
        // One query lists all contacts, then a second query per contact id reads that contact's
        // e-mail rows. Null addresses are skipped, and each email cursor is closed before the next
        // contact.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
          while (cur.moveToNext()) {
            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
            while (emailCur.moveToNext()) {
              String email = emailCur.getString(
                  emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
              if (email != null) {
                emails.add(email);
              }
            }
            emailCur.close();
          }
        }
        cur.close();
        // All collected addresses, possibly none, go into a single findFriends request, and its
        // events are forwarded to this stream's subscriber.
        FindFriendsBody body = new FindFriendsBody();
        body.contacts = emails;
        mApi.findFriends(body).subscribe(new Subscriber<UsersResponse>() {
          @Override
          public void onCompleted() {
            subscriber.onCompleted();
          }

          @Override
          public void onError(Throwable e) {
            subscriber.onError(e);
          }

          @Override
          public void onNext(UsersResponse usersResponse) {
            subscriber.onNext(usersResponse);
          }
        });

      }
    });
  }

  /**
   * Emits exactly one response with an empty, non-null records list and then completes, so zip
   * still gets an item and createFriendsList can addAll it.
   */
  private Observable<UsersResponse> createEmptyResponse() {
    return Observable.create(new Observable.OnSubscribe<UsersResponse>() {
      @Override
      public void call(Subscriber<? super UsersResponse> subscriber) {
        UsersResponse response = new UsersResponse();
        response.records = new ArrayList<>();
        subscriber.onNext(response);
        subscriber.onCompleted();
      }
    });
  }

  // Random selection of distinct friends from all sources who are not followed yet
  private List<User> createFriendsList() {
    // The set merges duplicates only as far as User's equals and hashCode treat them as equal.
    // Only users whose followState is 0 are kept.
    Set<User> set = new HashSet<>();
    set.addAll(mFacebookFriends);
    set.addAll(mTwitterFriends);
    set.addAll(mContacts);
    List<User> list = new ArrayList<>(set);
    List<User> unfollowingUsers = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).followState == 0) {
        unfollowingUsers.add(list.get(i));
      }
    }
    // Shuffles, then keeps at most FRIENDS_LIMIT: 35 candidates give 20 random ones, and 7 give
    // all 7 in random order. subList returns a view backed by unfollowingUsers.
    Collections.shuffle(unfollowingUsers);
    return unfollowingUsers.subList(0, Math.min(FRIENDS_LIMIT, unfollowingUsers.size()));
  }

  /**
   * Re-reads each story user's stories from the cache, drops users left with none, then redisplays
   * the rest.
   */
  private void refreshStories() {
    // Iterator.remove is needed to delete while iterating; removing through the list itself would
    // throw ConcurrentModificationException.
    for (Iterator<StoryUser> iterator = mStoryUsers.iterator(); iterator.hasNext(); ) {
      StoryUser storyUser = iterator.next();
      storyUser.stories = mStoryCacheHelper.getUserStoriesList(storyUser.userId);
      if (storyUser.stories.size() == 0) {
        iterator.remove();
      }
    }
    getView().showStories(mStoryUsers);
  }

  public void onStoryClick(User user, View view) {
    // Passes the full current story list, the tapped user's id and the clicked view.
    getView().startStoryActivity(mStoryUsers, user.userId, view);
  }

  /**
   * Both bus events re-sync the story users against the cache.
   */
  @Subscribe
  public void onStoryView(StoryViewEvent event) {
    refreshStories();
  }

  @Subscribe
  public void onExpiredStoriesDeletedEvent(FriendsFeedPresenter.ExpiredStoriesDeletedEvent event) {
    refreshStories();
  }
}
