/*
 * Shows the users of the collection named by the collection_id argument and lets the viewer open
 * posts and profiles, follow or unfollow users, and subscribe to pro users. The presenter is
 * attached in onCreate, asked to fetch in onActivityCreated and detached in onDestroy. It sends
 * results back through showPeople, which fills the adapter and hides the progress view. inject()
 * builds a Dagger component that fills the @Inject fields. A successful subscription fetches the
 * collection again so the list shows what the new subscription unlocks.
 */
package com.garverex.kewe.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.adapter.SuggestedPeopleAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.di.DaggerCollectionFragmentComponent;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.mvp.discover.CollectionPresenter;
import com.garverex.kewe.mvp.discover.CollectionView;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.ProgressView;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CollectionFragment extends BaseFragment implements CollectionView {

    public static final String ARG_COLLECTION_ID = "collection_id";
    public static final String ARG_COLLECTION_TITLE = "collection_title";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.progress)
    ProgressView mProgress;

    @Inject
    @Named("new")
    ApiService mApi;
    @Inject
    AuthHelper mAuthHelper;
    @Inject
    CollectionPresenter mPresenter;

    /**
     * Assigned in onViewCreated; showPeople dereferences it, so presenter results must arrive
     * after the view has been created.
     */
    SuggestedPeopleAdapter mAdapter;

    @Override
    protected void inject() {
        DaggerCollectionFragmentComponent.builder().appComponent(getAppComponent()).build().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached here, before any view exists, and stays attached until
        // onDestroy.
        mPresenter.attachView(this);

        // The collection title from the arguments becomes the action bar title; if the activity
        // has no support action bar the title is skipped.
        String title = getArguments().getString(ARG_COLLECTION_TITLE);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_people, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new SuggestedPeopleAdapter(getContext());
        // The adapter gets the signed-in user's id from stored auth data.
        mAdapter.setUserId(mAuthHelper.getUserData("user_id"));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // A hidden post needs a subscription: a viewer whose "pro_subscriber" preference is true
        // gets a confirm dialog for this user, and any other viewer is sent to
        // SubscribePopupActivity. A visible post opens directly.
        mAdapter.setOnPostClickListener((post, user) -> {
            if (post.isHidden()) {
                if (mAuthHelper.getBooleanPreference("pro_subscriber")) {
                    showSubscribeDialog(user);
                } else {
                    startSubscriptionActivity(user);
                }
            } else {
                startPostActivity(post);
            }
        });

        mAdapter.setOnUserClickListener(this::startUserProfileActivity);

        mAdapter.setOnFollowClickListener(new SuggestedPeopleAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(User user) {
                // followState 1 means the user is already followed
                if (user.followState == 1) {
                    mPresenter.unfollowUser(user);
                } else {
                    mPresenter.followUser(user);
                }

                // The whole list is redrawn as soon as the presenter call returns.
                mAdapter.notifyDataSetChanged();
            }
        });

        // Pull-to-refresh is turned off, so the list reloads only through the presenter fetches in
        // this class.
        mSwipeRefresh.setEnabled(false);
    }

    private void startSubscriptionActivity(User proUser) {
        Intent intent = new Intent(getActivity(), SubscribePopupActivity.class);
        intent.putExtra("user", proUser);
        startActivity(intent);
    }

    private void showSubscribeDialog(User proUser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.subscription_dialog_title);
        // The user's username is formatted into the dialog message string.
        builder.setMessage(getResources().getString(R.string.subscription_dialog_message, proUser.getUsername()));

        builder.setPositiveButton(R.string.subscribe, (dialog, which) -> subscribeProUser(proUser));

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void subscribeProUser(User proUser) {
        // Sends the subscribe request with an empty Object as the body; on success the same
        // collection is fetched again, and on failure an error snackbar is shown on the fragment's
        // view.
        mApi.subscribeProUser(proUser.userId, new Object(), new Callback<SubscribeResponse>() {
            @Override
            public void success(SubscribeResponse subscribeResponse, Response response) {
                mPresenter.fetchCollection(getArguments().getString(ARG_COLLECTION_ID));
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
        String id = getArguments().getString(ARG_COLLECTION_ID);
        mPresenter.fetchCollection(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the attachView call in onCreate, so the presenter stays attached while the view
        // is destroyed and rebuilt.
        mPresenter.detachView(false);
    }

    @Override
    public void showPeople(List<User> users) {
        mAdapter.setData(users);
        mAdapter.notifyDataSetChanged();

        // The progress view is hidden only when data arrives; it stays visible until the first
        // showPeople call.
        mProgress.setVisibility(View.GONE);
    }
}
