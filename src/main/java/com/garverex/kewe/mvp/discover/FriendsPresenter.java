/*
 * Finds app users among the owner's Facebook friends, Twitter friend IDs and phone contacts' email
 * addresses, and hands each group to a FriendsView. Each source has an Observable builder that
 * collects its external IDs or emails and posts them through ApiService.findFriends. A
 * disconnected source, or missing contacts permission, yields a single empty response instead.
 * fetchFriends zips all three builders into one update, while fetchFriendsFromFacebook,
 * fetchFriendsFromTwitter and loadContacts refresh one section each, running on the io scheduler
 * and delivering on the main thread. followUser and unfollowUser set a User's followState and ask
 * the view to redraw.
 */
package com.garverex.kewe.mvp.discover;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.garverex.kewe.adapter.FriendsAdapter;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FindFriendsBody;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.UnfollowResponse;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.MyTwitterApiClient;
import com.garverex.kewe.util.Utils;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * MVP presenter for friend discovery
 */
public class FriendsPresenter extends MvpPresenter<FriendsView> {

    private List<User> mFacebookFriends;
    private List<User> mTwitterFriends;
    private List<User> mContacts;

    ApiService mApi;
    TwitterConnectHelper mTwitterConnectHelper;
    FacebookConnectHelper mFacebookConnectHelper;

    /**
     * The connect helpers decide, at the moment each builder is called, whether that social source
     * is queried at all.
     */
    @Inject
    public FriendsPresenter(@Named("new") ApiService api, TwitterConnectHelper twitterConnectHelper, FacebookConnectHelper facebookConnectHelper) {
        mFacebookFriends = new ArrayList<>();
        mTwitterFriends = new ArrayList<>();
        mContacts = new ArrayList<>();
        mApi = api;
        mTwitterConnectHelper = twitterConnectHelper;
        mFacebookConnectHelper = facebookConnectHelper;
    }

    /**
     * Fetch friends from all sources.
     */
    public void fetchFriends() {

        // zip emits only after every source has emitted, so each builder must emit one response,
        // which is why a skipped source still emits an empty one. The Func3 arguments follow the
        // source order (Facebook, Twitter, contacts) and are stored under their Provider key for
        // onNext.
        Observable.zip(fetchFriendsFromFacebookInternal(), fetchFriendsFromTwitterInternal(), loadContactsInternal(), new Func3<UsersResponse, UsersResponse, UsersResponse, Map<FriendsAdapter.Provider, List<User>>>() {
            @Override
            public Map<FriendsAdapter.Provider, List<User>> call(UsersResponse usersResponse, UsersResponse usersResponse2, UsersResponse usersResponse3) {
                Map<FriendsAdapter.Provider, List<User>> map = new HashMap<>();
                map.put(FriendsAdapter.Provider.FACEBOOK, usersResponse.records);
                map.put(FriendsAdapter.Provider.TWITTER, usersResponse2.records);
                map.put(FriendsAdapter.Provider.CONTACTS, usersResponse3.records);
                return map;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Map<FriendsAdapter.Provider, List<User>>>() {
            @Override
            public void onCompleted() {

            }

            // An error from any one of the three sources ends the whole zip, so no section is
            // filled and the view goes to its error state.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getView().setError();
            }

            @Override
            public void onNext(Map<FriendsAdapter.Provider, List<User>> map) {
                // The connected and permission flags are read again here on the main thread, not
                // taken from when the sources were built.
                getView().showFacebookFriends(map.get(FriendsAdapter.Provider.FACEBOOK), mFacebookConnectHelper.isConnected());
                getView().showTwitterFriends(map.get(FriendsAdapter.Provider.TWITTER), mTwitterConnectHelper.isConnected());
                getView().showContacts(map.get(FriendsAdapter.Provider.CONTACTS), Utils.checkPermission(getView().getContext(), Manifest.permission.READ_CONTACTS));
                getView().notifyDataSetChanged();
                getView().setLoaded();
            }
        });
    }


    /**
     * Refreshes only the Facebook section and passes true as the connected flag without asking the
     * helper.
     */
    public void fetchFriendsFromFacebook() {
        // Loading is cleared in onNext; onError shows the error instead.
        getView().setLoading();
        fetchFriendsFromFacebookInternal().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UsersResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getView().setError();
            }

            @Override
            public void onNext(UsersResponse usersResponse) {
                getView().showFacebookFriends(usersResponse.records, true);
                getView().notifyDataSetChanged();
                getView().setLoaded();
            }
        });
    }

    /**
     * Connection is checked when this method runs, not when the Observable is subscribed.
     */
    private Observable<UsersResponse> fetchFriendsFromFacebookInternal() {
        if (!mFacebookConnectHelper.isConnected()) return createEmptyResponse();

        return Observable.create(new Observable.OnSubscribe<UsersResponse>() {
            @Override
            public void call(final Subscriber<? super UsersResponse> subscriber) {
                // Reads the friend list with the helper's access token, sends the friends'
                // Facebook IDs to findFriends, and subscribes the outer subscriber directly to
                // that call.
                GraphRequest request = GraphRequest.newMyFriendsRequest(mFacebookConnectHelper.getAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
                        if (jsonArray != null) {
                            List<String> ids = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                // An entry without a readable id is logged and skipped, so the
                                // remaining IDs are still sent.
                                try {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    ids.add(obj.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            FindFriendsBody body = new FindFriendsBody();
                            body.facebookIds = ids;
                            mApi.findFriends(body).subscribe(subscriber);
                        } else {
                            // A null array fails the stream instead of emitting an empty list;
                            // inside fetchFriends this fails all three sections.
                            subscriber.onError(new Exception("No fb friends"));
                        }
                    }
                });

                // executeAndWait runs the Graph request synchronously on the subscribing thread,
                // which the public callers set to Schedulers.io().
                request.executeAndWait();
            }
        });
    }

    /**
     * Same flow as fetchFriendsFromFacebook for the Twitter section, again passing true as the
     * connected flag.
     */
    public void fetchFriendsFromTwitter() {
        getView().setLoading();
        fetchFriendsFromTwitterInternal().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UsersResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getView().setError();
            }

            @Override
            public void onNext(UsersResponse usersResponse) {
                getView().showTwitterFriends(usersResponse.records, true);
                getView().notifyDataSetChanged();
                getView().setLoaded();
            }
        });
    }

    private Observable<UsersResponse> fetchFriendsFromTwitterInternal() {
        if (!mTwitterConnectHelper.isConnected()) return createEmptyResponse();

        return Observable.create(new Observable.OnSubscribe<UsersResponse>() {
            @Override
            public void call(final Subscriber<? super UsersResponse> subscriber) {
                // The client is built from the session manager's active session at subscription
                // time.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

                MyTwitterApiClient client = new MyTwitterApiClient(session);
                // Two chained calls: first the friend IDs from the Twitter client, then
                // findFriends with those IDs. Items, completion and errors of the second call are
                // forwarded to the outer subscriber, and a failure of the first goes to onError.
                client.getFriendsService().getIds().subscribe(new Action1<MyTwitterApiClient.FriendsIds>() {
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
                    @Override
                    public void call(Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                });
            }
        });
    }

    /**
     * Refreshes only the contacts section; on failure it just clears loading without calling
     * setError.
     */
    public void loadContacts() {
        getView().setLoading();
        loadContactsInternal().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UsersResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().setLoaded();
            }

            @Override
            public void onNext(UsersResponse usersResponse) {
                getView().showContacts(usersResponse.records, true);
                getView().notifyDataSetChanged();
                getView().setLoaded();
            }
        });

    }

    /**
     * READ_CONTACTS is checked when this is called; without it an empty response is returned and
     * the contacts provider is never queried.
     */
    public Observable<UsersResponse> loadContactsInternal() {
        if (!Utils.checkPermission(getView().getContext(), Manifest.permission.READ_CONTACTS))
            return createEmptyResponse();

        return Observable.create(new Observable.OnSubscribe<UsersResponse>() {
            @Override
            public void call(final Subscriber<? super UsersResponse> subscriber) {

                // Collects every non-null email of every contact into one flat list, e.g. three
                // contacts with 2, 0 and 1 emails give 3 entries.
                List<String> emails = new ArrayList<>();
                ContentResolver cr = getView().getContext().getContentResolver();
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, null);

                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        // One extra query per contact, filtered by CONTACT_ID, returns that
                        // contact's email rows.
                        Cursor emailCur = cr.query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        while (emailCur.moveToNext()) {
                            String email = emailCur.getString(
                                    emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            if (email != null) {
                                emails.add(email);
                            }
                        }
                        // Each email cursor is closed inside the loop, so at most one is open at a
                        // time.
                        emailCur.close();
                    }
                }

                cur.close();

                // The email list is sent even when it is empty.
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
     * Emits one UsersResponse with an empty, non-null records list and then completes, so zip
     * still gets its single item from a skipped source.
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

    /**
     * Sets followState to 1 only after the server accepts, changing the given User in place before
     * redrawing; a failure leaves it unchanged.
     */
    public void followUser(final User user) {
        mApi.follow(user.userId, new JSONObject(), new Callback<FollowResponse>() {
            @Override
            public void success(FollowResponse followResponse, Response response) {
                user.followState = 1;
                getView().notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Sets followState to 0 only after the server accepts, changing the given User in place; a
     * failure leaves it unchanged.
     */
    public void unfollowUser(final User user) {
        mApi.unfollow(user.userId, new JSONObject(), new Callback<UnfollowResponse>() {
            @Override
            public void success(UnfollowResponse followResponse, Response response) {
                user.followState = 0;
                getView().notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
