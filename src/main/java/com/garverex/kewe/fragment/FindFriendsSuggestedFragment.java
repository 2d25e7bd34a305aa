/*
 * Loads suggested users, flattens them into section headers and user rows, and shows them with
 * follow buttons. onStart runs fetch unless mFetchStarted is set. A successful response appends to
 * mItems and builds the adapter, and setAdapter attaches it and wires the follow and unfollow
 * calls. When the view is rebuilt while the fragment instance stays, onViewCreated reattaches the
 * existing adapter rather than fetching again. A follow action changes the user's followState at
 * once and puts it back if the server call fails.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.SuggestedFriendsAdapter;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.item.Item;
import com.garverex.kewe.data.item.ListSection;
import com.garverex.kewe.data.item.UserItem;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.NamedUserList;
import com.garverex.kewe.data.response.UnfollowResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FindFriendsSuggestedFragment extends BaseFragment {

    @Inject
    @Named("new")
    ApiService mApi;

    @BindView(R.id.loading)
    LoadingView mLoadingView;

    @BindView(R.id.list)
    ListView mListView;

    private SuggestedFriendsAdapter mAdapter;
    /**
     * Set before the first fetch and cleared on error, so onStart fetches again only after a
     * failure.
     */
    private boolean mFetchStarted;

    /**
     * Holds a ListSection header for each named list, followed by that list's UserItem rows; the
     * adapter is built on this same list.
     */
    private List<Item> mItems = new ArrayList<>();

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both calls are used so that no separator line is drawn and no gap is left between rows.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

        if (mAdapter != null) {
            setAdapter();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mItems directly, because the adapter shows the same list.
                UserItem item = (UserItem) mItems.get(position);
                startUserProfileActivity(item.user.userId, item.user.username);
            }
        });

        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry calls fetch directly, without going through the onStart flag.
                fetch();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!mFetchStarted) {
            mFetchStarted = true;

            fetch();
        }
    }

    private void fetch() {
        // The request runs on the io scheduler and its results arrive on the main thread, so
        // mItems and the views are changed only on the UI thread.
        Subscription subscription = mApi.getSuggestFriends(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        suggestFriendsResponse -> {

                            // Example: records [A: u1, u2] and [B: u3] give mItems A, u1, u2, B,
                            // u3.
                            for (NamedUserList nul : suggestFriendsResponse.records) {
                                mItems.add(new ListSection(nul.name));

                                for (com.garverex.kewe.data.entity.User user : nul.users) {
                                    mItems.add(new UserItem(user));
                                }
                            }

                            mLoadingView.setState(LoadingView.State.LOADED);
                            // Each successful fetch builds a new adapter on the shared mItems.
                            mAdapter = new SuggestedFriendsAdapter(getActivity(), mItems);
                            setAdapter();
                        },
                        throwable -> {
                            // Clearing the flag lets the next onStart try again.
                            mFetchStarted = false;
                            mLoadingView.setState(LoadingView.State.ERROR);
                        });

        registerSubscription(subscription);
    }

    /**
     * Needs a non-null mAdapter, so it runs only after a successful fetch or from onViewCreated
     * when an adapter already exists.
     */
    private void setAdapter() {
        mListView.setAdapter(mAdapter);

        mAdapter.setOnActionListener(new SuggestedFriendsAdapter.OnActionListener() {
            @Override
            public void onFollow(com.garverex.kewe.data.entity.User user, boolean follow) {
                // follow states: 0 = not following, 1 = following, 2 = requested (private account)
                final int previousState = user.followState;
                // Example: a private user goes from 0 to 2 and a public one from 0 to 1, while
                // previousState keeps 0 for the rollback.
                user.followState = user.isPrivate() ? 2 : 1;
                mAdapter.notifyDataSetChanged();

                // The row state changes before the request, so the UI updates at once. A failed
                // request is printed and followState goes back to its previous value.
                if (follow) {
                    mApi.follow(user.userId, new JSONObject(), new Callback<FollowResponse>() {
                        @Override
                        public void success(FollowResponse followResponse, Response response) {

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            ThrowableExtension.printStackTrace(retrofitError);
                            user.followState = previousState;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // For an unfollow the state is then set to 0 and the list redrawn again before
                    // the request; on failure it returns to the value held before the tap.
                    user.followState = 0;
                    mAdapter.notifyDataSetChanged();

                    mApi.unfollow(user.userId, new JSONObject(), new Callback<UnfollowResponse>() {
                        @Override
                        public void success(UnfollowResponse unfollowResponse, Response response) {

                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            ThrowableExtension.printStackTrace(retrofitError);
                            user.followState = previousState;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
