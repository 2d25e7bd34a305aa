/*
 * Shows a vertical list of suggested users and handles taps on their posts, profiles and follow
 * buttons. Fields are injected through the inject() hook, the presenter is attached in onCreate,
 * the adapter and its listeners are set up in onViewCreated, the first fetch starts in
 * onActivityCreated, and the presenter is detached in onDestroy. The presenter sends results back
 * through showPeople and setRefreshing. A tap on a hidden post either offers to subscribe to that
 * user or opens the subscription screen, depending on a stored preference, and a successful
 * subscribe call fetches the list again.
 */
package com.garverex.kewe.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.SubscriptionActivity;
import com.garverex.kewe.adapter.SuggestedPeopleAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.di.DaggerPeopleFragmentComponent;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.mvp.discover.PeoplePresenter;
import com.garverex.kewe.mvp.discover.PeopleView;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.ProgressView;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PeopleFragment extends BaseFragment implements PeopleView {
    private static final String TRACKING_NAME = "Discover People";

    /**
     * Attached in onCreate and detached in onDestroy, so it spans every view recreation in
     * between.
     */
    @Inject PeoplePresenter mPresenter;
    @Inject AuthHelper mAuthHelper;
    /**
     * The "new" qualified service, used here only for the subscribe call.
     */
    @Inject @Named("new") ApiService mApi;

    @BindView(R.id.progress) ProgressView mProgress;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * Created in onViewCreated, so it is null before the view exists; showPeople and
     * onHiddenChanged both dereference it.
     */
    SuggestedPeopleAdapter mAdapter;

    //
    // FRAGMENT LIFECYCLE METHODS
    //
    @Override
    protected void inject() {
        // Builds the component on top of the app component and fills the @Inject fields. onCreate
        // dereferences mPresenter, so this injection has to have happened by then.
        DaggerPeopleFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching here rather than in onCreateView keeps one attach per fragment instance,
        // matching the single detach in onDestroy.
        mPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_discover_people, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new SuggestedPeopleAdapter(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // Hidden posts cannot be opened directly, so they lead to a subscribe path; visible posts
        // open normally.
        mAdapter.setOnPostClickListener((post, user) -> {
            if (post.isHidden()) {
                // If the "pro_subscriber" preference is true, a dialog offers to subscribe to this
                // post's author; if false, the general subscription screen opens instead.
                if (mAuthHelper.getBooleanPreference("pro_subscriber")) {
                    showSubscribeDialog(user);
                } else {
                    startSubscriptionActivity();
                }
            } else {
                startPostActivity(post);
            }
        });

        mAdapter.setOnUserClickListener(new SuggestedPeopleAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(User user) {
                startUserProfileActivity(user);
            }
        });

        mAdapter.setOnFollowClickListener(new SuggestedPeopleAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(User user) {
                mPresenter.followUser(user);
            }
        });

        // Disables only the pull gesture; setRefreshing can still show the spinner when the
        // presenter asks for it.
        mSwipeRefresh.setEnabled(false);
    }

    private void startSubscriptionActivity() {
        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
        startActivity(intent);
    }

    private void showSubscribeDialog(User user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.subscription_dialog_title);
        // The dialog text is formatted with the target user's username.
        builder.setMessage(getResources().getString(R.string.subscription_dialog_message, user.getUsername()));
        builder.setPositiveButton(R.string.subscribe, (dialog, which) -> {
            subscribeProUser(user);
        });
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void subscribeProUser(User user) {
        // Sends an empty object as the request body. On success the suggestions are fetched again
        // so the list reflects the new subscription; on failure an error snackbar is shown on the
        // fragment's view.
        mApi.subscribeProUser(user.userId, new Object(), new Callback<SubscribeResponse>() {
            @Override
            public void success(SubscribeResponse subscribeResponse, Response response) {
                mPresenter.fetchSuggestedPeople();
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.showErrorSnack(getView(), error);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the initial load of suggestions once the hosting activity is created.
        mPresenter.fetchSuggestedPeople();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView(false);
    }


    //
    // MVP VIEW METHODS
    //
    @Override
    public void showPeople(List<User> people) {
        // Replaces the adapter's whole data set and signals a full change, then hides the progress
        // view that covers the first load.
        mAdapter.setData(people);
        mAdapter.notifyDataSetChanged();
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mSwipeRefresh.setRefreshing(refreshing);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Removes the adapter while the fragment is hidden and puts the same adapter back when it
        // is shown again, so no data is lost.
        mRecyclerView.setAdapter(hidden ? null : mAdapter);
    }

    @Override
    public String getTrackingName() {
        return TRACKING_NAME;
    }
}
