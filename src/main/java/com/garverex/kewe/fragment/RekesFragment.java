/*
 * Lists the users tied to one activity id, fetched in a single request of up to REKES_LIMIT, and
 * opens a profile when a row is tapped. The instance is retained across configuration changes, so
 * mData and mAdapter outlive each view. onViewCreated reattaches an existing adapter, and onStart
 * fetches only when there is no adapter and no request in flight. Both Retrofit callbacks clear
 * mRequestPending before checking that the views still exist.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.UsersAdapter;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RekesFragment extends BaseFragment {

    public static final String ARG_ACTIVITY_ID = "activity_id";

    /**
     * Most users requested in a single call.
     */
    static final int REKES_LIMIT = 50;

    private static final String TRACKING_NAME = "Reke list";

    @Inject
    @Named("new")
    ApiService mApi;

    @BindView(R.id.list)
    ListView mListView;

    @BindView(R.id.loading)
    LoadingView mLoadingView;

    String mActivityId;

    List<User> mData = new ArrayList<>();

    UsersAdapter mAdapter;

    /**
     * True from the start of a request until either callback runs; keeps onStart from sending a
     * duplicate request.
     */
    boolean mRequestPending;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps mData, mAdapter and mRequestPending across activity
        // recreation.
        setRetainInstance(true);
        mActivityId  = getArguments().getString(ARG_ACTIVITY_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry sends a null timestamp, the same request as the first load.
                fetchRekes(mActivityId, null);
            }
        });

        // A retained adapter is put back on the new list view without fetching again.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            mLoadingView.setState(LoadingView.State.LOADED);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mAdapter == null && !mRequestPending) {
            fetchRekes(mActivityId, null);
        }
    }

    private void fetchRekes(String activityId, String timestamp) {
        mLoadingView.setState(LoadingView.State.LOADING);
        mRequestPending = true;
        mApi.getRekes(activityId, REKES_LIMIT, timestamp, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse response, Response response2) {
                mRequestPending = false;
                if (mListView == null) {
                    return;
                }

                // Records are appended, so mData grows with each successful call; a null list adds
                // nothing.
                if (response.records != null) {
                    mData.addAll(response.records);
                }

                showData();
                mLoadingView.setState(LoadingView.State.LOADED);
            }

            @Override
            public void failure(RetrofitError error) {
                mRequestPending = false;
                // The view may be gone by the time the failure arrives.
                if (mLoadingView == null) {
                    return;
                }
                mLoadingView.setState(LoadingView.State.ERROR);
            }
        });
    }

    /**
     * Creates the adapter on the first result using the application context, which outlives any
     * one activity; later results only notify it.
     */
    private void showData() {
        if (mAdapter == null) {
            mAdapter = new UsersAdapter(getActivity().getApplicationContext(), mData);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.list)
    void onItemClick(int position) {
        // The clicked position indexes mData directly, since the list has no header rows.
        final User user = mData.get(position);
        startUserProfileActivity(user.userId, user.username);
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }

}
