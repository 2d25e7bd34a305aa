/*
 * Hosts a tabbed pager of dashboard pages and loads the pro member statistics behind them.
 * onActivityCreated starts fetchStats, which puts the loading view into its loading state and
 * requests the stats on the io scheduler. The result arrives on the main thread. On success it
 * stores the stats and fractions, builds the pager adapter and ties the tab strip to it. On
 * failure the loading view shows its error state, whose retry calls fetchStats again. getStats and
 * getFractions expose the stored data. onDestroyView unsubscribes any request still running.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.otto.Bus;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.DashboardPagerAdapter;
import com.garverex.kewe.data.entity.ProFractions;
import com.garverex.kewe.data.entity.ProStatsItem;
import com.garverex.kewe.data.response.ProMemberStatsResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DashboardPagerFragment extends BaseFragment {

    /**
     * The Named qualifier means the component must supply the ApiService bound under the name new.
     */
    @Inject @Named("new")
    ApiService mApi;

    @Inject Bus mEventBus;

    @BindView(R.id.pager)
    ViewPager mPager;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;

    @BindView(R.id.loading)
    LoadingView mLoadingView;

    /**
     * mStats starts as an empty list, so getStats returns no items rather than null before the
     * first response. mFractions stays null until a response arrives.
     */
    private List<ProStatsItem> mStats = new ArrayList<>();
    private ProFractions mFractions;
    private Subscription mStatsSubscription;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard_pager, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps up to four pages on each side of the current one alive, so moving between nearby
        // tabs does not recreate their fragments.
        mPager.setOffscreenPageLimit(4);

        // Retry reruns the whole fetch, including the switch back to the loading state.
        mLoadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                fetchStats();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetching here happens after onViewCreated, so mLoadingView and mPager are already bound
        // when fetchStats touches them.
        fetchStats();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a pending response from reaching mLoadingView and mPager after this
        // fragment's view is destroyed.
        if (mStatsSubscription != null) {
            mStatsSubscription.unsubscribe();
            mStatsSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_notifications:
                Toast.makeText(getContext(), "Not implemented", Toast.LENGTH_SHORT).show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public List<ProStatsItem> getStats() {
        return mStats;
    }

    public ProFractions getFractions() {
        return mFractions;
    }

    private void fetchStats() {
        mLoadingView.setLoading();

        // subscribeOn runs the request on the io pool, and observeOn moves both callbacks to the
        // main thread, where views may be changed.
        mStatsSubscription = mApi.getProMemberStats()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProMemberStatsResponse>() {
                    @Override
                    public void call(final ProMemberStatsResponse response) {
                        // The response fields replace the stored ones as they are, so a null list
                        // in the response would make getStats return null.
                        mStats = response.stats;
                        mFractions = response.fractions;
                        showContent();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Any failure, whether network or parsing, ends in the error state, whose
                        // retry listener was set in onViewCreated.
                        throwable.printStackTrace();
                        mLoadingView.setError();
                    }
                });
    }

    private void showContent() {
        mLoadingView.setLoaded();
        // A new adapter is built on each successful load. setViewPager must follow setAdapter
        // because the tab strip takes its tabs from the pager's adapter.
        DashboardPagerAdapter adapter = new DashboardPagerAdapter(getContext(), getChildFragmentManager());
        mPager.setAdapter(adapter);
        mTabs.setViewPager(mPager);
    }
}
