/*
 * Drives the friends story feed: it keeps an ordered list of users with stories, a selection of
 * those users, and GDPR terms state, and pushes each change to an attached FriendsFeedView.
 * fetchStories loads the followed users' stories and the logged-in user's own stories together. It
 * writes them into StoryCacheHelper, reads the merged cache back to rebuild the list, and then
 * preloads story media. loadCachedStories rebuilds the same list from the cache alone, and the
 * three bus handlers call it after a story is published, deleted or viewed. Bus registration is
 * tied to attachView and detachView. The click and selection methods call getView() without a null
 * check, so they need an attached view.
 */
package com.garverex.kewe.mvp.feed;

import android.util.Log;
import android.view.View;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Story;
import com.garverex.kewe.data.entity.StoryUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.data.response.StoriesResponse;
import com.garverex.kewe.data.response.TermsResponse;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.mvp.MvpPresenter;
import com.garverex.kewe.mvp.story.StoryDeleteEvent;
import com.garverex.kewe.mvp.story.StoryPublishEvent;
import com.garverex.kewe.mvp.story.StoryViewEvent;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class FriendsFeedPresenter extends MvpPresenter<FriendsFeedView> {

    ApiService mApi;
    DatabaseHelper mDatabaseHelper;
    AuthHelper mAuthHelper;
    Bus mEventBus;
    StoryCacheHelper mStoryCacheHelper;

    Subscription mStoriesSubscription;

    /**
     * After any load, index 0 holds a placeholder user with me set to true and the cached users
     * follow in cache order. The same list object is handed to the view, so the view sees later
     * clear and addAll calls on it.
     */
    private List<User> mStories = new ArrayList<>();
    /**
     * Kept in the order the users were selected, because playSelectedStories opens the player at
     * the first entry.
     */
    private List<User> mSelectedStories = new ArrayList<>();
    private boolean mStoriesExpanded;
    /**
     * Becomes true only in fetchStories' onCompleted, which means both API calls and the cache
     * update finished without an error.
     */
    private boolean mStoriesFetched;

    @Inject
    public FriendsFeedPresenter(@Named("new") ApiService api, DatabaseHelper databaseHelper,
                                AuthHelper authHelper, Bus eventBus, StoryCacheHelper storyCacheHelper) {
        mApi = api;
        mDatabaseHelper = databaseHelper;
        mAuthHelper = authHelper;
        mEventBus = eventBus;
        mStoryCacheHelper = storyCacheHelper;
    }

    @Override
    public void attachView(FriendsFeedView view) {
        super.attachView(view);
        // Registration is paired with the unregister in detachView, so bus events reach this
        // presenter only between the two calls.
        mEventBus.register(this);
        Log.d("FriendsFeedPresenter", "eventBus register");
    }

    @Override
    public void detachView(boolean retainInstance) {
        mEventBus.unregister(this);
        Log.d("FriendsFeedPresenter", "eventBus unregister");
        super.detachView(retainInstance);
    }

    private void loadLoggedUser() {
        if (mStories.size() == 0) {
            mStories.add(getLoggedUser());
            getView().showStories(mStories);
        }
    }

    /**
     * Replaces mStories from the cache on the main thread. The subscription is not stored, so it
     * cannot be cancelled, and the result is dropped from the view if none is attached by then.
     */
    public void loadCachedStories() {
        mStoryCacheHelper.getCachedStories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<User> users) {
                        // For example, if the cache returns 3 users, mStories ends with 4 entries:
                        // the placeholder at index 0 and those 3 users at 1 to 3.
                        mStories.clear();
                        User me = new User();
                        me.me = true;
                        mStories.add(me);
                        mStories.addAll(users);
                        if (getView() != null)
                            getView().showStories(mStories);
                    }
                });


    }

    public List<User> getStories() {
        return mStories;
    }

    public void fetchStories() {
        String userId = mAuthHelper.getUserData("user_id");

        // zipWith waits for both requests and pairs their first responses. Followed users' records
        // come before the user's own records. If either request fails, the flow goes to onError
        // and the cache is left unchanged.
        mStoriesSubscription = mApi.getStories()
                .zipWith(mApi.getStories(userId), new Func2<StoriesResponse, StoriesResponse, List<StoryUser>>() {
                    @Override
                    public List<StoryUser> call(StoriesResponse followingResponse, StoriesResponse meResponse) {
                        List<StoryUser> stories = new ArrayList<>();
                        stories.addAll(followingResponse.records);
                        stories.addAll(meResponse.records);
                        return stories;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<StoryUser>, Observable<List<User>>>() {
                    @Override
                    public Observable<List<User>> call(List<StoryUser> stories) {
                        // Order of steps: drop expired entries, clear the following flags, store
                        // the fresh records flagged as following, then read the whole cache back.
                        // As a result the view gets the merged cache and not only the raw
                        // responses.
                        mStoryCacheHelper.deleteExpiredStories();
                        mStoryCacheHelper.unsetFollowingStories();
                        mStoryCacheHelper.cacheStories(stories, true);
                        return mStoryCacheHelper.getCachedStories();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<User>>() {
                    @Override
                    public void onCompleted() {
                        mStoriesFetched = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<User> users) {
                        // Posted on the main thread before the list is rebuilt, so that
                        // subscribers learn that expired stories were just removed from the cache.
                        mEventBus.post(new ExpiredStoriesDeletedEvent());
                        mStories.clear();
                        User me = new User();
                        me.me = true;
                        mStories.add(me);
                        mStories.addAll(users);
                        if (getView() != null)
                            getView().showStories(mStories);
                        // Runs a separate cache read of its own, after the list has already been
                        // shown.
                        cacheStoriesMedia();
                    }
                });
    }

    /**
     * Preloads one story for each cached user. It uses getNewStory() if that returns a story,
     * otherwise the first entry of user.stories, and it skips users with neither. user.stories
     * must not be null for this check.
     */
    public void cacheStoriesMedia() {
        mStoryCacheHelper.getCachedStories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<User> users) {
                        for (User user : users) {
                            Story storyToCache = user.getNewStory();
                            if (storyToCache == null && user.stories.size() > 0) {
                                storyToCache = user.stories.get(0);
                            }
                            if (storyToCache != null) {
                                mStoryCacheHelper.preloadStory(storyToCache);
                            }
                        }
                    }
                });
    }

    /**
     * The checks run in order and the first match wins. The user's own placeholder with no story
     * opens the camera. In selection mode, a user with a story is toggled. Otherwise a user with a
     * story opens the player. Any other click does nothing. Example: not expanded, nothing
     * selected, a friend with a story → the player opens scrolled to that friend.
     */
    public void onStoryClick(User user, View view) {
        LogUtils.log("onStoryClick " + user.username);

        if (user.me && !user.hasStory()) {
            getView().showStoryCamera();
        } else if (isStorySelectable() && user.hasStory()) {
            toggleStorySelection(user);
        } else if (user.hasStory()) {
            // The full list, placeholder included, goes to the player, and userId tells it where
            // to start.
            getView().startStoryActivity(mStories, user.userId, view);
        }
    }

    public void onStoryLongClick(User user) {
        toggleStorySelection(user);
    }

    /**
     * position indexes mStories, so position 0 is the placeholder user.
     */
    public void selectStory(int position) {
        toggleStorySelection(mStories.get(position));
    }

    /**
     * The changed list always holds exactly the one toggled user. Membership uses User.equals, so
     * an equal but different object also counts as selected.
     */
    public void toggleStorySelection(User user) {
        List<User> changedUsers = new ArrayList<>();
        if (mSelectedStories.contains(user)) {
            mSelectedStories.remove(user);
            LogUtils.log("selected remove " + user.username + " => " + mSelectedStories.size());
            changedUsers.add(user);
        } else {
            // Logs the size before the add, so selecting the first user logs 0.
            LogUtils.log("selected add " + user.username + " => " + mSelectedStories.size());
            mSelectedStories.add(user);
            changedUsers.add(user);
        }
        getView().updateSelectedStories(mSelectedStories, changedUsers);
        getView().setStoryPlayButtonVisible(isStorySelected());
    }

    public void setStoriesExpanded(boolean expanded) {
        mStoriesExpanded = expanded;
    }

    public boolean isStoriesExpanded() {
        return mStoriesExpanded;
    }

    /**
     * Selection mode is on while the feed is expanded or at least one story is selected, so
     * collapsing the feed does not end an existing selection.
     */
    public boolean isStorySelectable() {
        return mStoriesExpanded || mSelectedStories.size() > 0;
    }

    public boolean isStorySelected() {
        return mSelectedStories.size() > 0;
    }

    /**
     * Call only when isStorySelected() is true: with an empty selection, get(0) throws
     * IndexOutOfBoundsException.
     */
    public void playSelectedStories() {
        LogUtils.log("selected play => " + mSelectedStories.size());
        getView().startStoryActivity(mSelectedStories, mSelectedStories.get(0).userId, null);
    }

    public void clearSelectedStories() {
        // When no view is attached, the selection is kept rather than cleared.
        if (!isViewAttached())
            return;
        mSelectedStories.clear();
        LogUtils.log("selected clear => " + mSelectedStories.size());
        getView().updateSelectedStories(mSelectedStories, new ArrayList<User>());
        getView().setStoryPlayButtonVisible(isStorySelected());
    }

    private void addDummyStories(List<User> stories) {
        for (int i = 0; i < 25; i++) {
            User user = new User();
            user.name = "User Name";
            user.userId = String.valueOf(i);
            stories.add(user);
        }
    }

    private User getLoggedUser() {
        return mAuthHelper.getUserData();
    }

    /**
     * A missing preference counts as accepted, because the default is true. The preference is
     * updated only when it differs from the server and a view is attached, and the prompt appears
     * only when the server reports not accepted. Example: cached true, server false → false is
     * stored and the prompt shown; cached false, server false → nothing happens.
     */
    public void fetchTerms() {
        mApi.getTerms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TermsResponse>() {
                    @Override
                    public void call(TermsResponse response) {
                        boolean cachedAccepted = mAuthHelper.getBooleanPreference("gdpr_accepted", true);
                        if (cachedAccepted != response.gdprAccepted && getView() != null) {
                            mAuthHelper.setPreference("gdpr_accepted", response.gdprAccepted);
                            if (!response.gdprAccepted) {
                                getView().showGdprPrompt();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * There is no observeOn, so the success callback runs on an io thread. The preference is set
     * to true only after the request succeeds.
     */
    public void acceptTerms() {
        mApi.acceptTerms(new Object())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse messageResponse) {
                        mAuthHelper.setPreference("gdpr_accepted", true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Each story event reloads the list from the cache only and makes no network request.
     */
    @Subscribe
    public void onStoryPublish(StoryPublishEvent event) {
        Log.d("FriendsFeedPresenter", "onStoryPublish");
        loadCachedStories();
    }

    @Subscribe
    public void onStoryDelete(StoryDeleteEvent event) {
        Log.d("FriendsFeedPresenter", "onStoryDelete");
        loadCachedStories();
    }

    @Subscribe
    public void onStoryView(StoryViewEvent event) {
        loadCachedStories();
    }

    /**
     * Carries no data; fetchStories posts it after each successful cache refresh.
     */
    public static class ExpiredStoriesDeletedEvent {
    }
}
