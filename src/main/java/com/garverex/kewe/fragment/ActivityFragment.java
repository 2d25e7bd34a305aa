/*
 * Shows an activity feed as a paged, pull-to-refresh list. fetchActivity requests ACTIVITY_LIMIT
 * records at a time, and the result arrives in onFetchSuccess or onFetchFailure. onFetchSuccess
 * appends grouped records to mData through addActivitiesToList and redraws through showData.
 * mOffset counts raw records received since the last reset and is the offset for the next page.
 * mRefreshing marks a restart from zero, so the success path clears the list before appending. A
 * footer LoadingView shows paging progress and is removed once a short page ends the feed.
 */
package com.garverex.kewe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.otto.Bus;
import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.PostActivity;
import com.garverex.kewe.adapter.ActivityAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.Activity;
import com.garverex.kewe.data.entity.ActivityGroup;
import com.garverex.kewe.data.event.ActivityRefreshEvent;
import com.garverex.kewe.data.response.ActivityResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.EndlessScrollListener;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityFragment extends BaseFragment implements TopScrollable {

    private static final String TRACKING_NAME = "Activity";
    /**
     * Two likes merge only if the new one was created less than this many milliseconds from the
     * group's first like.
     */
    private static final int GROUP_INTERVAL = 300000;   // 5 minutes
    /**
     * Page size; a response with fewer records than this ends paging.
     */
    protected static final int ACTIVITY_LIMIT = 30;

    @Inject @Named("new") ApiService mApi;
    @Inject Bus mEventBus;
    @Inject AuthHelper mAuthHelper;

    @BindView(R.id.swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.loading) LoadingView mLoadingView;
    @BindView(R.id.list) ListView mListView;
    @BindView(R.id.empty) View mEmptyView;
    @BindView(R.id.empty_text) TextView mEmptyText;

    ActivityAdapter mAdapter;

    /**
     * Grouped entries shown by the adapter. This list can be shorter than mOffset, because several
     * likes may share one group.
     */
    List<ActivityGroup> mData = new ArrayList<>();

    private int mOffset = 0;
    private LoadingView mLoadingItem;
    /**
     * Set before every refresh fetch and cleared on both success and failure. This keeps swipe,
     * retry and visibility triggers from starting a second refresh while one is pending.
     */
    private boolean mRefreshing;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refreshable_list, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTabClipping(view, mListView);

        mLoadingItem = new LoadingView(getActivity());
        mLoadingItem.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                fetchActivity(mOffset, true);
            }
        });
        // The footer is added as non-selectable, and its retry reloads from the current mOffset.
        mListView.addFooterView(mLoadingItem, null, false);
        mListView.setOnScrollListener(mEndlessScrollListener);
        mListView.setDivider(getResources().getDrawable(R.drawable.xml_list_divider_inset_left));
        mListView.setDividerHeight(1);

        // An adapter that survives a view recreation already holds mData, so it is reattached and
        // the full-screen loader is marked loaded without a fetch.
        if (mAdapter != null) {
            mListView.setEmptyView(mEmptyView);
            mListView.setAdapter(mAdapter);
            mLoadingView.setState(LoadingView.State.LOADED);
        }

        // adjust margin of empty view
        ViewGroup.MarginLayoutParams emptyParams = (ViewGroup.MarginLayoutParams)mEmptyView.getLayoutParams();
        emptyParams.bottomMargin = Utils.getNavigationBarHeight(getContext());
        mEmptyView.setLayoutParams(emptyParams);

        mEmptyText.setText(R.string.no_activity);


        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.refresh_1,
                R.color.refresh_2,
                R.color.refresh_1,
                R.color.refresh_2);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mRefreshing) {
                    mRefreshing = true;
                    fetchActivity(0, true);
                }
            }
        });
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (!mRefreshing) {
                    mRefreshing = true;
                    fetchActivity(0, true);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the first visit with no data triggers a load; coming back with entries in mData
        // does not refetch.
        if (mData.size() == 0) {
            fetchActivity(0, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before the activity or view exists, hence the null checks. When the
        // application's refresh flag is set, the flag is cleared and a refresh from offset zero
        // starts with the spinner shown.
        if (isVisibleToUser && getActivity() != null && mSwipeRefreshLayout != null && !mRefreshing
                &&((KeweApplication)getActivity().getApplication()).hasRefreshActivityFlag()) {
            ((KeweApplication)getActivity().getApplication()).removeRefreshActivityFlag();
            mRefreshing = true;
            mSwipeRefreshLayout.setRefreshing(true);
            fetchActivity(0, true);
        }
    }

    protected void fetchActivity(int offset, boolean clear) {
        // The request is asynchronous, and the clear flag is passed to the API unchanged.
        mApi.getActivity(ACTIVITY_LIMIT, offset, clear, new Callback<ActivityResponse>() {
            @Override
            public void success(ActivityResponse response, Response response2) {
                onFetchSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {
                onFetchFailure(error);
            }
        });
    }

    protected void onFetchSuccess(ActivityResponse response) {
        if (mListView == null) {    // View already unbound.
            return; }

        // A refresh replaces the list. Data and offset reset to zero, an ActivityRefreshEvent(0)
        // is posted on the bus, and a footer removed earlier by a short page is added back.
        if (mRefreshing) {
            mRefreshing = false;
            mSwipeRefreshLayout.setRefreshing(false);

            mData.clear();
            mOffset = 0;
            mEventBus.post(new ActivityRefreshEvent(0));

            if (mLoadingItem == null) {
                mLoadingItem = new LoadingView(getActivity());
                mLoadingItem.setOnRetryListener(new LoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        fetchActivity(mOffset, true);
                    }
                });
                mListView.addFooterView(mLoadingItem, null, false);
            }
        }

        if (response.records != null) {
            addActivitiesToList(response.records);
            mOffset += response.records.size();
        }

        // A missing or short page ends paging. For example, pages of 30 then 12 records bring
        // mOffset to 42; the footer is then removed and mLoadingItem becomes null.
        if (response.records == null || response.records.size() < ACTIVITY_LIMIT) {
            mListView.removeFooterView(mLoadingItem);
            mLoadingItem = null;
        }

        showData();
    }

    protected void onFetchFailure(RetrofitError error) {
        // Any failure ends a pending refresh. The null checks cover a callback that arrives after
        // unbind has cleared the views.
        mRefreshing = false;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // With nothing shown, the whole screen switches to its error state; otherwise only the
        // footer does, so its retry refetches the failed page. Unbind clears mEmptyView together
        // with mLoadingView, so one check covers both.
        if (mData.size() == 0 && mLoadingView != null) {
            mLoadingView.setState(LoadingView.State.ERROR);
            mEmptyView.setVisibility(View.GONE);
        }
        if (mData.size() > 0 && mLoadingItem != null) {
            mLoadingItem.setState(LoadingView.State.ERROR);
        }
    }

    private void showData() {

        // Create adapter on first load, otherwise refresh it
        mLoadingView.setState(LoadingView.State.LOADED);
        // The adapter gets the user ID stored under "user_id" in the auth helper, along with
        // mData, and the list selector is made transparent.
        if (mAdapter == null) {
            String currentUserId = mAuthHelper.getUserData("user_id");
            mAdapter = new ActivityAdapter(getActivity().getApplicationContext(), currentUserId, mData);
            mAdapter.setOnActionListener(mOnActionListener);
            mListView.setEmptyView(mEmptyView);
            mListView.setAdapter(mAdapter);
            mListView.setSelector(android.R.color.transparent);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Whenever the listener asks for more, this requests the next page from mOffset with clear set
     * to false.
     */
    private EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            fetchActivity(mOffset, false);
        }
    };

    /**
     * User clicks go to startUserProfileActivity, and post clicks open PostActivity with the
     * activity ID under the "activity_id" extra.
     */
    private ActivityAdapter.OnActionListener mOnActionListener = new ActivityAdapter.OnActionListener() {
        @Override
        public void onUserClick(String userId, String username) {
            startUserProfileActivity(userId, username);
        }

        @Override
        public void onPostClick(String activityId) {
            startPostActivity(activityId);
        }
    };

    private void startPostActivity(String activityId) {
        Intent intent = new Intent(getActivity(), PostActivity.class);
        intent.putExtra("activity_id", activityId);
        startActivity(intent);
    }

    /**
     * Groups records only within this batch, because groups starts empty on each call, so likes on
     * different pages never merge. Each non-like record gets its own group. A like joins the first
     * group whose first activity is a like with the same from and to usernames and a creation time
     * less than five minutes away; otherwise it starts a new group. For example, likes at 0, 4 and
     * 6 minutes make two groups, since 6 is measured from the first like.
     */
    public void addActivitiesToList(List<Activity> newActivities) {
        List<ActivityGroup> groups = new ArrayList<>();

        for (Activity newActivity : newActivities) {

            // Group only likes
            if (newActivity.type == Activity.Type.LIKE) {
                boolean foundGroup = false;
                for (ActivityGroup group : groups) {
                    Activity firstActivity = group.getFirstActivity();
                    // Absolute value, so the test holds whether the new like is older or newer
                    // than the group's first like.
                    long interval = Math.abs(firstActivity.created.getTime() - newActivity.created.getTime());

                    if (firstActivity.fromUsername.equals(newActivity.fromUsername)
                            && firstActivity.toUsername.equals(newActivity.toUsername)
                            && Activity.Type.LIKE.equals(firstActivity.type)
                            && interval < GROUP_INTERVAL) {
                        group.addActivity(newActivity);
                        foundGroup = true;
                        break;
                    }
                }

                if (!foundGroup) {
                    groups.add(new ActivityGroup(newActivity));
                }
            } else {
                groups.add(new ActivityGroup(newActivity));
            }
        }

        mData.addAll(groups);
    }

    @Override
    public void scrollTop() {
        mListView.smoothScrollToPosition(0);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
