/*
 * Shows the users returned for one activity id, loading them once per retained fragment instance.
 * onCreate reads the id and retains the instance, onStart calls fetchLikes only while no adapter
 * exists, and the Retrofit callback refills mData before showData creates or refreshes the
 * adapter. onViewCreated reattaches the surviving adapter when the view is rebuilt. mData is
 * shared by the adapter and the click handler, so list positions index it directly.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.UsersAdapter;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.net.ApiService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikesFragment extends BaseFragment {

    private static final String TRACKING_NAME = "Likes list";

    public static final String ARG_ACTIVITY_ID = "activity_id";

    /**
     * Passed as the limit argument of every getLikes call.
     */
    static final int LIKES_LIMIT = 50;

    @Inject
    @Named("new")
    ApiService mApi;

    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    @BindView(R.id.list)
    ListView mListView;

    String mActivityId;

    /**
     * The same list object is given to UsersAdapter, so it is refilled in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    List<User> mData = new ArrayList<>();

    UsersAdapter mAdapter;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps mData and mAdapter across configuration changes, which lets
        // onViewCreated and onStart skip a second fetch.
        setRetainInstance(true);
        // getArguments() is null when the fragment was created without arguments, and this line
        // then throws NullPointerException.
        mActivityId = getArguments().getString(ARG_ACTIVITY_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_likes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mAdapter != null) { // View recreated on a retained instance: reuse the loaded data
            mListView.setAdapter(mAdapter);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // mAdapter is only set after a successful response, so a failed load is tried again on the
        // next onStart.
        if (mAdapter == null) {
            fetchLikes(mActivityId, null);
        }
    }

    private void fetchLikes(String activityId, String createdAt) {
        mApi.getLikes(activityId, LIKES_LIMIT, createdAt, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse usersResponse, Response response) {
                // Bound fields are nulled when the view bindings are cleared; a response arriving
                // after that is dropped and mData stays unchanged.
                if (mListView == null) {
                    return;
                }
                // Null records keeps the previous list, but showData still runs and the progress
                // bar is still hidden.
                if (usersResponse.records != null) {
                    mData.clear();
                    mData.addAll(usersResponse.records);
                }
                showData();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                // Same late-response guard as success, checked on the progress bar because only it
                // is touched here.
                if (mProgressBar == null) {
                    return;
                }
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void showData() {
        // The first successful load creates and attaches the adapter; later loads only notify it,
        // since it already wraps mData.
        if (mAdapter == null) {
            mAdapter = new UsersAdapter(getActivity().getApplicationContext(), mData);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @OnItemClick(R.id.list)
    void onItemClick(int position) {
        // position indexes mData directly because the adapter was built over this same list.
        startUserProfileActivity(mData.get(position));
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
