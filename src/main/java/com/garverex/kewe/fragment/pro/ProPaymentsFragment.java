/*
 * Shows the payout history in a list, with a loading view that can also show an error and offer a
 * retry. onViewCreated finds the three views, sets a vertical linear layout, wires retry to
 * fetchPayments and starts the first fetch. Each fetch runs the API call on an IO thread and
 * handles the result on the main thread. A result replaces the adapter and toggles the empty view;
 * an error leaves the list untouched and puts the loading view in its error state.
 */
package com.garverex.kewe.fragment.pro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.PaymentsAdapter;
import com.garverex.kewe.data.entity.ProPayment;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The pro member's payout history, one row per payment, fetched each time the view is made.
 */
public class ProPaymentsFragment extends BaseFragment {

    @Inject @Named("new")
    ApiService mApi;

    private RecyclerView mList;
    private View mEmpty;
    private LoadingView mLoadingView;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_payments, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mList = (RecyclerView) view.findViewById(R.id.list);
        mEmpty = view.findViewById(R.id.empty);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading);

        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Retry reuses the same fetch, so it shows loading again and builds a fresh adapter on
        // success.
        mLoadingView.setOnRetryListener(this::fetchPayments);

        fetchPayments();
    }

    private void fetchPayments() {
        mLoadingView.setLoading();

        registerSubscription(mApi.getProMemberPayments()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A missing list is shown as an empty history.
                    List<ProPayment> records = response.records != null ? response.records : new ArrayList<>();
                    // Each successful fetch builds a new adapter over the records instead of
                    // updating the old one; with zero records the list stays empty and the empty
                    // view is shown instead of hidden.
                    mLoadingView.setLoaded();
                    mList.setAdapter(new PaymentsAdapter(getContext(), records));
                    mEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> mLoadingView.setError()));
    }
}
