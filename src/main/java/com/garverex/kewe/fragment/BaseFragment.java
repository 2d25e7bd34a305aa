/*
 * Common base for the app's fragments. onCreate runs the subclass inject hook and fetches the
 * analytics tracker, onViewCreated binds ButterKnife fields, and onDestroyView unbinds them and
 * unsubscribes every Rx subscription handed to registerSubscription. A screen view is sent on each
 * resume and each time the fragment is marked visible, but only for subclasses whose
 * getTrackingName returns a name. Helpers start the profile and post activities with id extras and
 * pad tab and pager views for the system bars.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.PostActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.di.AppComponent;
import com.garverex.kewe.util.Utils;

import java.util.LinkedList;
import java.util.Queue;

import rx.Subscription;

public class BaseFragment extends Fragment {

    private Unbinder mUnbinder;
    /**
     * Subscriptions are tied to the view, not the fragment: the queue is drained in onDestroyView
     * and can fill again when the view is recreated.
     */
    private Queue<Subscription> mRxSubscriptions = new LinkedList<>();
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KeweApplication application = (KeweApplication) getActivity().getApplication();

        // inject runs before any view exists, so injected fields are ready by the time
        // onCreateView runs.
        inject();

        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        while (!mRxSubscriptions.isEmpty()) {
            mRxSubscriptions.remove().unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen();
    }

    /**
     * Fragments inside a pager can already be resumed when swiped to, so this hook reports the
     * screen when it becomes visible; a fragment can therefore send a screen view both here and in
     * onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            trackScreen();
        }
    }

    protected void inject() {
    }

    protected void registerSubscription(Subscription subscription) {
        mRxSubscriptions.add(subscription);
    }

    protected AppComponent getAppComponent() {
        return ((KeweApplication) getActivity().getApplication()).getComponent();
    }

    protected void startUserProfileActivity(User user) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("user_id", user.userId);
        intent.putExtra("username", user.username);
        // The whole User is passed as well as its id and name; the other overload sends only the
        // two strings.
        intent.putExtra("user", user);
        getActivity().startActivity(intent);
    }

    protected void startUserProfileActivity(String userId, String username) {
        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("username", username);
        getActivity().startActivity(intent);
    }

    protected void startPostActivity(Post post) {
        Intent intent = new Intent(getActivity(), PostActivity.class);
        intent.putExtra("activity_id", post.activityId);
        // Unlike the profile helpers, this starts the activity through the fragment itself rather
        // than through getActivity().
        startActivity(intent);
    }

    /**
     * Pads the tabs down by tab_padding_top and, when the navigation bar is translucent, pads the
     * pager's bottom by the bar height; with clipToPadding off, content can scroll under that
     * padding. Either view may be null and is then skipped.
     */
    protected void setTabClipping(View tabs, ViewGroup pager) {
        if (tabs != null) {
            int tabPadding = getResources().getDimensionPixelSize(R.dimen.tab_padding_top);
            tabs.setPadding(0, tabPadding, 0, 0);
        }

        if (pager != null) {
            int bottomPadding = 0;
            if (Utils.isTranslucentNavigationBar(getActivity())) {
                bottomPadding = Utils.getNavigationBarHeight(getContext());
            }
            pager.setPadding(0, 0, 0, bottomPadding);
            pager.setClipToPadding(false);
        }
    }

    protected String getTrackingName() {
        return null;
    }

    private void trackScreen() {
        // Both checks are needed: subclasses may return no name, and setUserVisibleHint can be
        // called before onCreate has set the tracker.
        if (getTrackingName() != null && mTracker != null) {
            mTracker.setScreenName(getTrackingName());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

}
