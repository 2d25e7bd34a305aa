/*
 * Shows incoming follow requests and lets the user accept or decline each one. The fragment is
 * retained and fetches in onCreate, and onViewCreated reattaches an adapter that already exists.
 * Each successful fetch refills mData, posts the request count on the event bus, and either builds
 * the adapter or refreshes it. Answering a request sends the decision and, on success, fetches
 * again, which updates both the list and the posted count.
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.squareup.otto.Bus;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.FollowRequestsAdapter;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.event.FollowRequestsRefreshEvent;
import com.garverex.kewe.data.request.AnswerFollowRequestBody;
import com.garverex.kewe.data.response.AnswerFollowRequestResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowRequestsFragment extends BaseFragment {
    private static final String TRACKING_NAME = "Follow requests";

    @Inject
    @Named("new")
    ApiService mApi;

    @BindView(R.id.list)
    ListView mListView;

    @BindView(R.id.loading)
    LoadingView mLoadingView;

    @BindView(R.id.empty)
    View mEmptyView;

    @Inject
    Bus mEventBus;

    private FollowRequestsAdapter mAdapter;

    /**
     * The adapter is built on this list, so it is refilled in place rather than replaced.
     */
    private List<User> mData = new ArrayList<>();

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance keeps mData and mAdapter across configuration changes, and onCreate
        // does not run again then, so no new fetch starts.
        setRetainInstance(true);

        fetchRequests();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTabClipping(view, mListView);

        // Until the first fetch returns, mAdapter is null and the loading view is left as it is;
        // the success callback attaches the adapter.
        if (mAdapter != null) {
            setAdapter();
        }
    }

    private void fetchRequests() {
        mApi.getFollowRequestsList(new Callback<List<User>>() {
            @Override
            public void success(List<User> data, Response response) {
                mData.clear();
                mData.addAll(data);

                // Example: 3 pending requests post 3, and a later fetch that returns 2 posts 2.
                mEventBus.post(new FollowRequestsRefreshEvent(data.size()));

                // Only the first success builds the adapter and its listener; later ones just
                // notify, because the adapter already reads mData.
                if (mAdapter == null) {
                    mAdapter = new FollowRequestsAdapter(getActivity(), mData);

                    mAdapter.setOnActionListener(new FollowRequestsAdapter.OnActionListener() {
                        @Override
                        public void onAnswer(User user, boolean accept) {
                            answerFollowRequest(user, accept);
                        }
                    });

                    setAdapter();

                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ThrowableExtension.printStackTrace(retrofitError);
                // Only the error state is shown; this path sets no retry listener.
                mLoadingView.setState(LoadingView.State.ERROR);
            }
        });
    }

    private void setAdapter() {
        mListView.setAdapter(mAdapter);
        // The ListView shows mEmptyView whenever the adapter has no rows.
        mListView.setEmptyView(mEmptyView);

        // The loading state becomes LOADED only once an adapter is attached.
        mLoadingView.setState(LoadingView.State.LOADED);
    }

    private void answerFollowRequest(User user, boolean accept) {
        AnswerFollowRequestBody body = new AnswerFollowRequestBody(user.userId, accept);

        mApi.answerFollowRequest(body, new Callback<AnswerFollowRequestResponse>() {
            @Override
            public void success(AnswerFollowRequestResponse answerFollowRequestResponse, Response response) {
                // The list is fetched again rather than the row being removed locally, so the rows
                // and the posted count follow the server's answer.
                fetchRequests();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ThrowableExtension.printStackTrace(retrofitError);
                Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected String getTrackingName() {
        return TRACKING_NAME;
    }
}
