/*
 * Drives a user profile screen by loading the profile over the API and showing either the full
 * profile or a private placeholder. It also pages through the user's feed and attaches the user's
 * cached stories to the loaded profile. Network callbacks and bus handlers share mUser, mPosts and
 * mStories, and the stories and the profile can arrive in either order, so whichever lands second
 * links them. getUser or loadUser must run first, since it stores mUserId, which the later story
 * reloads and profile reloads use. Bus events reach the presenter only between attachView and
 * detachView.
 */
package com.garverex.kewe.mvp.profile;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.ApiError;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.event.PostDeletedEvent;
import com.garverex.kewe.data.event.PostPrivacyChangedEvent;
import com.garverex.kewe.data.event.PostPublishedEvent;
import com.garverex.kewe.data.request.ReportUserBody;
import com.garverex.kewe.data.request.UserDetails;
import com.garverex.kewe.data.response.ApiErrorResponse;
import com.garverex.kewe.data.response.BlockResponse;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.PostsResponse;
import com.garverex.kewe.data.response.ReportResponse;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.data.response.UnfollowResponse;
import com.garverex.kewe.fragment.settings.EditProfileFragment;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.mvp.story.StoryDeleteEvent;
import com.garverex.kewe.mvp.story.StoryPublishEvent;
import com.garverex.kewe.mvp.story.StoryViewEvent;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserProfilePresenter extends MvpPresenter<UserProfileView> {
    /**
     * Page size sent with every feed request.
     */
    private static final int FEED_LIMIT = 24;

    /**
     * Set by getUser before its request starts; attachView and handleProfileChange reuse it, and
     * it stays null until the first load.
     */
    private String mUserId;
    /**
     * Last profile returned by getUser, null until the first success; loadUser uses it to avoid
     * loading twice.
     */
    private User mUser;
    /**
     * Feed pages accumulated in order; a request with offset 0 clears it first, and tab filtering
     * and the post handlers work on this same list.
     */
    private List<Post> mPosts = new ArrayList<>();
    /**
     * Latest story list read back from the story cache; it is null until a story read completes
     * and is copied into mUser.stories whenever a profile or story result arrives.
     */
    private List<Story> mStories;

    ApiService mApi;

    DatabaseHelper mDatabaseHelper;

    AuthHelper mAuthHelper;

    Bus mEventBus;

    /**
     * Writes fetched stories to the cache and reads a user's stories back as an Observable.
     */
    StoryCacheHelper mStoryCacheHelper;

    /**
     * Dagger builds the presenter through this constructor, with the ApiService qualified as
     * "new".
     */
    @Inject
    public UserProfilePresenter(@Named("new") ApiService api, DatabaseHelper databaseHelper, AuthHelper authHelper,
                                Bus eventBus, StoryCacheHelper storyCacheHelper) {
        mApi = api;
        mDatabaseHelper = databaseHelper;
        mAuthHelper = authHelper;
        mEventBus = eventBus;
        mStoryCacheHelper = storyCacheHelper;
    }

    @Override
    public void attachView(UserProfileView view) {
        super.attachView(view);
        // Cached stories can only be read once a user id is known, so on a first attach before any
        // load this is skipped.
        if (mUserId != null) {
            loadCachedStories();
        }
        // Registration comes after the view is attached, so handlers that call getView() find a
        // view.
        mEventBus.register(this);
    }

    public List<Post> getPosts() {
        return mPosts;
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Unregistering before the view is released stops bus handlers from running once there is
        // no view.
        mEventBus.unregister(this);
        super.detachView(retainInstance);
    }

    /**
     * The profile and story requests run in parallel, and only until a profile has been stored;
     * after that, repeated calls do nothing.
     */
    public void loadUser(String userId) {
        if (mUser == null) {
            getUser(userId, false);
            fetchStories(userId);
        }
    }

    /**
     * Each call sends a new profile request. On success it attaches the stories known so far
     * (possibly null), picks the private or full layout, hides progress, saves the user locally
     * and posts UpdateTutorialVisibility, which this presenter itself receives in
     * handleUpdateTutorialVisibility.
     */
    public void getUser(String userId, boolean forceReload) {
        mUserId = userId;
        mApi.getUserProfile(userId, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                if (getView() == null) {
                    return;
                }

                mUser = user;
                mUser.stories = mStories;
                // The private layout is used only for someone else's private profile; the
                // logged-in user's own profile always gets the full layout and tabs.
                if (user.isPrivate() && !isMyProfile(userId)) {
                    getView().showPrivateProfile(user);
                } else {
                    getView().updateProfileView(user);
                    getView().updateTabs(user);
                }
                getView().hideProgress();
                cacheUser(user);
                mEventBus.post(new MainActivity.UpdateTutorialVisibility());
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                getView().showError();
            }
        });
    }

    private boolean isMyProfile(String userId) {
        // Compares with the stored "user_id"; with no logged-in user it is null and the result is
        // false.
        String loggedUserId = mAuthHelper.getUserData("user_id");
        return loggedUserId != null && loggedUserId.equals(userId);
    }

    /**
     * offset is a time cursor in milliseconds taken from the last loaded post, not a list index; 0
     * means the first page.
     */
    private void fetchFeed(String userId, final long offset, String types) {
        mApi.getUserFeed(userId, FEED_LIMIT, offset, types, new Callback<PostsResponse>() {
            @Override
            public void success(PostsResponse postsResponse, Response response) {
                if (getView() == null) {
                    return;
                }
                // A first-page load replaces the list, so a reload does not duplicate posts.
                if(offset == 0) {
                    mPosts.clear();
                }
                mPosts.addAll(postsResponse.records);
                // The view receives both the whole list and just the new page, so it can append
                // without rebuilding.
                getView().appendPosts(mPosts, postsResponse.records);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                getView().showError();
            }
        });
    }

    /**
     * The stories are fetched on the io scheduler and delivered to the main thread. flatMap then
     * writes them to the cache and reads this user's stories back, so the result comes from the
     * cache rather than the raw response. Because flatMap follows observeOn, the cache write
     * happens on the main thread. Errors are ignored, which leaves mStories as it was.
     */
    public void fetchStories(String userId) {
        Log.d("UserProfileFragment", "fetchStories " + userId);
        mApi.getStories(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(record -> {
                    mStoryCacheHelper.cacheStories(record.records, false);
                    return mStoryCacheHelper.getUserStories(userId);
                })
                .subscribe(new Subscriber<List<Story>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Story> stories) {
                        mStories = stories;
                        // Before the profile arrives there is no user yet; getUser carries
                        // mStories over then.
                        if (mUser != null && getView() != null) {
                            mUser.stories = mStories;
                            getView().updateProfileView(mUser);
                        }
                    }
                });
    }

    /**
     * Uses the last post's dateTime in milliseconds as the cursor: if the last post's time is T
     * ms, the next request is sent with offset T. With an empty list nothing is requested, so this
     * only extends a feed that already holds posts. A null types value is passed through
     * unfiltered.
     */
    public void loadMorePosts(User user) {
        if(mPosts.size() > 0) {
            Post lastPost = mPosts.get(mPosts.size() - 1);
            long offset = lastPost.dateTime.getTime();
            fetchFeed(user.userId, offset, null);
        }
    }

    /**
     * Updates optimistically: the state changes before the request, to 2 (request pending) for a
     * private account or 1 (following) for a public one, and the view shows it at once.
     */
    public void follow(final User user) {
        final int oldFollowState = user.followState;
        if(user.isPrivate()) {
            user.followState = 2;
        } else {
            user.followState = 1;
        }
        getView().updateFollowState(user.followState);
        mApi.follow(user.userId, new JSONObject(), new Callback<FollowResponse>() {
            @Override
            public void success(FollowResponse success, Response response) {
                if (getView() == null) {
                    return;
                }
                // State 2 means the account is private, so the request waits for approval and the
                // message says so.
                if(user.followState == 2) {
                    getView().showMessage("You sent a follow request to " + user.username);
                } else {
                    getView().showMessage("You are now following " + user.username);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                // On failure the earlier state is restored both on the shared User and in the
                // view.
                user.followState = oldFollowState;
                getView().updateFollowState(oldFollowState);
                // getBodyAs gives null when the error has no readable body; then only the revert
                // is visible.
                ApiErrorResponse errorResponse = (ApiErrorResponse) error.getBodyAs(ApiErrorResponse.class);
                if (errorResponse != null) {
                    ApiError apiError = errorResponse.getError();
                    getView().showMessage(apiError.message);
                }
            }
        });
    }

    /**
     * Updates optimistically to 0 (not following); success needs no further work because the view
     * already shows that state.
     */
    public void unfollow(final User user) {
        final int oldFollowState = user.followState;
        user.followState = 0;
        getView().updateFollowState(user.followState);
        mApi.unfollow(user.userId, new JSONObject(), new Callback<UnfollowResponse>() {
            @Override
            public void success(UnfollowResponse unfollowResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                user.followState = oldFollowState;
                getView().updateFollowState(oldFollowState);
                ApiErrorResponse errorResponse = (ApiErrorResponse) error.getBodyAs(ApiErrorResponse.class);
                if (errorResponse != null) {
                    ApiError apiError = errorResponse.getError();
                    getView().showMessage(apiError.message);
                }
            }
        });
    }

    /**
     * Not optimistic: the User fields change only after the server confirms. They are updated
     * before the view check, so the shared User stays correct even if the screen has gone.
     */
    public void subscribe(final User user) {
        mApi.subscribeProUser(user.userId, new Object(), new Callback<SubscribeResponse>() {
            @Override
            public void success(SubscribeResponse response, Response response2) {
                user.isLoggedUserProSubscribed = true;
                // The server may also make the logged-in user follow this account as part of
                // subscribing; then the follow state becomes 1.
                if(response.followedUser) {
                    user.followState = 1;
                }
                user.subscribed = response.subscribedToNotifications;
                if (getView() == null) {
                    return;
                }
                getView().updateSubscriptionState(user.isLoggedUserProSubscribed);
                getView().updateFollowState(user.followState);
                getView().refresh();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                // The error body is parsed here as a bare ApiError, not as the ApiErrorResponse
                // wrapper used for follow. A body that cannot be converted throws a
                // RuntimeException, which is caught so it leaves errorResponse null.
                ApiError errorResponse = null;
                try {
                    errorResponse = (ApiError) error.getBodyAs(ApiError.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (errorResponse != null) {
                    // The limit-reached code opens the upgrade popup. Other errors show the server
                    // message, or the generic error string when that message is empty. If the body
                    // could not be parsed, nothing is shown.
                    if("ERR_KEWE_PRO_SUB_LIMIT_REACHED".equals(errorResponse.code)) {
                        getView().showUpgradePopup();
                    } else if(!TextUtils.isEmpty(errorResponse.message)) {
                        getView().showMessage(errorResponse.message);
                    } else {
                        getView().showMessage(R.string.error);
                    }
                }
            }
        });
    }

    public void unsubscribe(final User user) {
        mApi.unsubscribeProUser(user.userId, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse response, Response response2) {
                user.isLoggedUserProSubscribed = false;
                // After unsubscribing, the user stays in the following state (1).
                user.followState = 1;
                if (getView() == null) {
                    return;
                }
                getView().updateSubscriptionState(user.isLoggedUserProSubscribed);
                getView().updateFollowState(user.followState);
                getView().refresh();
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                MessageResponse errorResponse = (MessageResponse) error.getBodyAs(MessageResponse.class);
                if (errorResponse != null) {
                    getView().showMessage(errorResponse.message);
                }
            }
        });
    }

    /**
     * On success the blocked flag is set only while a view is attached, since the flag is written
     * after the view check.
     */
    public void blockUser(User user) {
        mApi.blockUser(user.userId, new JSONObject(), new Callback<BlockResponse>() {
            @Override
            public void success(BlockResponse blockResponse, Response response) {
                if (getView() == null) {
                    return;
                }
                user.userBlocked = true;
                getView().updateProfileView(user);
                getView().showMessage(R.string.block_msg);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage(R.string.error);
            }
        });
    }

    public void unblockUser(User user) {
        mApi.unblockUser(user.userId, new JSONObject(), new Callback<BlockResponse>() {
            @Override
            public void success(BlockResponse blockResponse, Response response) {
                if (getView() == null) {
                    return;
                }
                user.userBlocked = false;
                getView().updateProfileView(user);
                getView().showMessage(R.string.unblock_msg);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage(R.string.error);
            }
        });
    }

    public void reportUser(User user) {
        // The report body carries only the reported user's id.
        ReportUserBody body = new ReportUserBody();
        body.user_id = user.userId;

        mApi.reportUser(body, new Callback<ReportResponse>() {
            @Override
            public void success(ReportResponse reportResponse, Response response) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage(R.string.report_msg);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage(R.string.error);
            }
        });
    }

    /**
     * Toggles a notification subscription, kept in user.subscribed, which is separate from the
     * paid subscription in subscribe(). The response is taken as a raw Response, and failures show
     * nothing.
     */
    public void subscribeUser(User user) {
        mApi.subscribeUser(user.userId, new JSONObject(), new Callback<Response>() {
            @Override
            public void success(Response blockResponse, Response response) {
                if (getView() == null) {
                    return;
                }
                user.subscribed = true;
                getView().updateProfileView(user);
                getView().showMessage(R.string.subscribe_msg);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Reverses subscribeUser; on success the flag is cleared and the profile redrawn, and on
     * failure the generic error string is shown.
     */
    public void unsubscribeUser(User user) {
        mApi.unsubscribeUser(user.userId, new Callback<Response>() {
            @Override
            public void success(Response responseBody, Response response) {
                if (getView() == null) {
                    return;
                }
                user.subscribed = false;
                getView().updateProfileView(user);
                getView().showMessage(R.string.unsubscribe_msg);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage(R.string.error);
            }
        });
    }

    /**
     * The Uri's path is used directly as a file path and uploaded as JPEG, alongside an empty
     * UserDetails body. On success the profile is fetched again through getUser so the new avatar
     * appears.
     */
    public void updateAvatar(User user, Uri imageUri) {
        TypedFile avatar = new TypedFile("image/jpeg", new File(imageUri.getPath()));
        UserDetails requestBody = new UserDetails();
        mApi.updateProfile(requestBody, avatar, new Callback<MessageResponse>() {
            @Override
            public void success(MessageResponse messageResponse, Response response) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage(R.string.avatar_updated);
                getUser(user.userId, true);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getView() == null) {
                    return;
                }
                getView().showMessage(R.string.error);
            }
        });
    }

    /**
     * Filters the in-memory list without a network call: tab 1 keeps images, 2 keeps notes and 3
     * keeps drawings, and each && pair binds before ||. For example, with 5 posts of which 2 are
     * images, tab 1 shows those 2. Any other position, such as 0, matches no post and shows an
     * empty list.
     */
    public void handleTabSelected(int pos) {
        List<Post> posts = new ArrayList<>();
        for (Post post : mPosts) {
            if(pos == 1 && post.isImage()
                    || pos == 2 && post.isNote()
                    || pos == 3 && post.isDrawing()) {
                posts.add(post);
            }
        }

        getView().showPosts(posts);
    }

    /**
     * Queries the local user table by id and emits the user only if a row exists. A missing user
     * completes with no items.
     */
    Observable<User> loadCachedUserObservable(final String userId) {
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                try {
                    User user = mDatabaseHelper.getUserDao().queryForId(userId);
                    if(user != null) {
                        subscriber.onNext(user);
                    }
                } catch (SQLException e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Removes only the first post whose activityId matches, and the view is not told. An unknown
     * id leaves the list unchanged.
     */
    public void handlePostDeleted(String postId) {
        // remove from the list
        for(int i = 0; i < mPosts.size(); i++) {
            if(mPosts.get(i).activityId.equals(postId)) {
                mPosts.remove(i);
                break;
            }
        }
    }

    /**
     * Replaces the matching post in place so its position in the feed is kept; an unknown id
     * changes nothing.
     */
    public void handlePostUpdated(Post postRecord) {
        for(int i = 0; i < mPosts.size(); i++) {
            if(mPosts.get(i).activityId.equals(postRecord.activityId)) {
                mPosts.set(i, postRecord);
                break;
            }
        }
    }

    /**
     * Starts a separate thread for each call so the database write stays off the caller's thread.
     * createOrUpdate inserts the row, or replaces it when the id already exists, and failures are
     * only printed.
     */
    private void cacheUser(final User user) {
        new Thread(() -> {
            try {
                mDatabaseHelper.getUserDao().createOrUpdate(user);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Reads only the cache, not the network, on the io scheduler, then merges into mUser on the
     * main thread in the same way as fetchStories.
     */
    private void loadCachedStories() {
        mStoryCacheHelper.getUserStories(mUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<Story>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<Story> stories) {
                    mStories = stories;
                    // Before the profile arrives there is no user yet; getUser carries mStories
                    // over then.
                    if (mUser != null && getView() != null) {
                        mUser.stories = mStories;
                        getView().updateProfileView(mUser);
                    }
                }
            });
    }

    /**
     * Sent after the profile has been edited; it reloads the profile for the current user id.
     */
    @Subscribe
    public void handleProfileChange(EditProfileFragment.ProfileInfoChangedEvent event) {
        getUser(mUserId, true);
    }

    /**
     * Posted by getUser's success path after each profile load.
     */
    @Subscribe
    public void handleUpdateTutorialVisibility(MainActivity.UpdateTutorialVisibility event) {
        getView().updateTutorialVisibility();
    }

    /**
     * Story publish, delete and view events change only the cache, so re-reading it is enough to
     * refresh the story ring.
     */
    @Subscribe
    public void onStoryPublish(StoryPublishEvent event) {
        Log.d("UserProfilePresenter", "onStoryPublish");
        loadCachedStories();
    }

    @Subscribe
    public void onStoryDelete(StoryDeleteEvent event) {
        Log.d("UserProfilePresenter", "onStoryDelete");
        loadCachedStories();
    }

    @Subscribe
    public void onStoryView(StoryViewEvent event) {
        loadCachedStories();
    }

    /**
     * Post changes ask the view to refresh as a whole instead of editing mPosts here.
     */
    @Subscribe
    public void onPostPublished(PostPublishedEvent event) {
        getView().refresh();
    }

    @Subscribe
    public void onPostDeleted(PostDeletedEvent event) {
        getView().refresh();
    }

    @Subscribe
    public void onPostPrivacyChanged(PostPrivacyChangedEvent event) {
        getView().refresh();
    }
}
