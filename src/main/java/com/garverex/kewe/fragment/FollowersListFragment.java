/*
 * Shows a paged list of users for the user id passed in the arguments, fetched 50 at a time, with
 * a follow toggle on each row. onStart requests the first page, and scrolling or a retry tap
 * requests the next one at offset mData.size(). Each answer goes through onFetchSuccess or
 * onFetchFailure into the shared mData list that backs the adapter. The instance is retained
 * across configuration changes, so mData, mAdapter and the paging flags outlive the views, and
 * onViewCreated rebinds them. Follow and unfollow change the row at once and roll the change back
 * if the request fails.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.FollowersAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.data.response.UnfollowResponse;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.EndlessScrollListener;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowersListFragment extends BaseFragment {

    /**
     * Created on the first successful fetch and kept for the fragment's lifetime; null means no
     * page has arrived yet.
     */
    FollowersAdapter mAdapter;
    /**
     * Holds every fetched user in server order; its size is also the offset of the next request.
     */
    List<User> mData = new ArrayList<>();
    /**
     * Footer row with a spinner and a retry action; set to null once the last page has been seen.
     */
    LoadingView mLoadingItem;
    /**
     * Set when a page shorter than USERS_LIMIT arrives; it stops further load-more requests and
     * keeps the footer from being added again on view recreation.
     */
    boolean mFetchedAll;
    // True while the first page requested from onStart has not answered yet.
    boolean mFirstPageLoading;

    String mUserId;

    @Inject @Named("new") ApiService mApi;
    @Inject AuthHelper mAuthHelper;

    @BindView(R.id.loading) LoadingView mLoadingView;
    @BindView(R.id.list) ListView mListView;

    /**
     * Set this argument with a userId to display this user's followers list.
     */
    public static final String ARG_USER_ID = "user_id";

    // page size; a smaller page means everything has been fetched
    static final int USERS_LIMIT = 50;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps mData and mAdapter when the activity is recreated, and the mAdapter
        // checks in onViewCreated and onStart depend on that.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getString(ARG_USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The footer is added before setAdapter below, which older ListView versions require for
        // footers to appear.
        if (!mFetchedAll) {
            mLoadingItem = new LoadingView(getActivity());
            mListView.addFooterView(mLoadingItem, null, false);
            mLoadingItem.setOnRetryListener(new LoadingView.OnRetryListener() {
                @Override
                public void onRetry() {
                    // A retry from the footer continues at the current end of the list, e.g.
                    // offset 100 after two full pages.
                    fetchList(mUserId, mData.size());
                }
            });
        }

        mListView.setOnScrollListener(mEndlessScrollListener);

        // After recreation with data already loaded, the kept adapter is reused and the
        // full-screen spinner is skipped.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mLoadingView.setState(LoadingView.State.LOADED);
        }

        // Full-screen retry, shown when the first page failed; mData is then empty, so this
        // refetches from offset 0.
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                fetchList(mUserId, mData.size());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but a request is sent only while there is no adapter and no
        // first-page request is in flight.
        if (mAdapter == null && !mFirstPageLoading) {
            mFirstPageLoading = true;
            fetchList(mUserId, 0);
        }
    }

    protected void onFetchSuccess(List<User> data) {
        mFirstPageLoading = false;
        if (mListView == null) {
            return;
        }
        // Sets the me flag on each user whose id equals the signed-in user's id, which is read
        // once per page.
        String myUserId = mAuthHelper.getUserData("user_id");
        for (User user : data) {
            user.me = user.userId.equals(myUserId);
        }

        mData.addAll(data);
        // Example: pages of 50, 50 and 23 users are fetched at offsets 0, 50 and 100, and the
        // third page is short, so the footer is dropped. If the last page holds exactly 50, one
        // more request returns 0 users and ends paging the same way.
        if (data.size() < USERS_LIMIT) {
            mListView.removeFooterView(mLoadingItem);
            mLoadingItem = null;
            mFetchedAll = true;
        }
        showData();
    }

    protected void onFetchFailure(RetrofitError error) {
        mFirstPageLoading = false;
        // With nothing shown, the whole screen switches to its error state; with rows shown, only
        // the footer does, so the list stays visible.
        if (mData.size() == 0 && mLoadingView != null) {
            mLoadingView.setState(LoadingView.State.ERROR);
        }

        if (mData.size() > 0 && mLoadingItem != null) {
            mLoadingItem.setState(LoadingView.State.ERROR);
        }
    }

    protected void fetchList(String userId, int offset) {
        mApi.getFollowerList(userId, USERS_LIMIT, offset, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse usersResponse, Response response) {
                onFetchSuccess(usersResponse.records);
            }

            @Override
            public void failure(RetrofitError error) {
                onFetchFailure(error);
            }
        });
    }

    /**
     * The first call builds the adapter over mData itself, so later pages only need
     * notifyDataSetChanged to appear.
     */
    protected void showData() {
        mLoadingView.setState(LoadingView.State.LOADED);
        if (mAdapter == null) {
            String myUserId = mAuthHelper.getUserData("user_id");
            mAdapter = new FollowersAdapter(getActivity().getApplicationContext(), mData, myUserId);
            mAdapter.setOnActionListener(new FollowersAdapter.OnActionListener() {
                @Override
                public void onUserClick(User data) {
                    startUserProfileActivity(data);
                }

                @Override
                public void onFollow(User data, boolean follow) {
                    if (follow) {
                        follow(data);
                    } else {
                        unfollow(data);
                    }
                }
            });
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Optimistic update: the new state is shown before the request is sent, and on failure
     * previousState is put back with an error toast; success needs no further change.
     */
    private void follow(final User user) {
        final int previousState = user.followState;
        // private accounts get a pending request (2), public ones are followed directly (1)
        user.followState = user.isPrivate() ? 2 : 1;
        mAdapter.notifyDataSetChanged();
        mApi.follow(user.userId, new JSONObject(), new Callback<FollowResponse>() {
            @Override
            public void success(FollowResponse followResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                user.followState = previousState;
                mAdapter.notifyDataSetChanged();
                // The callback can arrive after the fragment has left its activity, when neither a
                // toast nor getString can run.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same optimistic pattern as follow, setting state 0 right away.
     */
    private void unfollow(final User user) {
        final int previousState = user.followState;
        user.followState = 0;
        mAdapter.notifyDataSetChanged();
        mApi.unfollow(user.userId, new JSONObject(), new Callback<UnfollowResponse>() {
            @Override
            public void success(UnfollowResponse unfollowResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                user.followState = previousState;
                mAdapter.notifyDataSetChanged();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            // Ignores scroll events before the first page has arrived and after the last page has
            // been seen.
            if (mData.size() > 0 && !mFetchedAll) {
                fetchList(mUserId, mData.size());
            }
        }
    };

    @OnItemClick(R.id.list)
    void onItemClick(int position) {
        // The position indexes mData directly; the footer row was added as not selectable, so its
        // clicks do not reach here.
        startUserProfileActivity(mData.get(position));
    }

    @Override
    protected String getTrackingName() {
        return "Following/Followers";
    }

}
