/*
 * Builds and shows one page of the pro dashboard for a single time interval taken from the
 * fragment arguments. Daily statistics and subscription fractions come from the parent
 * DashboardPagerFragment. onViewCreated pads short statistics and turns the interval's slice of
 * them into a Dashboard of three items with totals, changes and history. It then adds the
 * interval's fraction bucket and hands everything to the bound views. Index 0 of the statistics is
 * treated as the newest day.
 */
package com.garverex.kewe.fragment.pro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.Dashboard;
import com.garverex.kewe.data.entity.DashboardItem;
import com.garverex.kewe.data.entity.ProFractions;
import com.garverex.kewe.data.entity.ProFractionsItem;
import com.garverex.kewe.data.entity.ProStatsItem;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.fragment.DashboardPagerFragment;
import com.garverex.kewe.view.settings.DashboardItemView;
import com.garverex.kewe.view.settings.SubscriptionDistributionView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ProDashboardFragment extends BaseFragment {
    /**
     * Arguments key for the DashboardInterval this page shows; getInterval reads it, so the
     * fragment must be created with it set.
     */
    public static final String ARG_INTERVAL = "interval";

    @BindView (R.id.revenue)
    DashboardItemView mRevenue;

    @BindView (R.id.trial_followers)
    DashboardItemView mTrialFollowers;

    @BindView (R.id.pro_followers)
    DashboardItemView mProFollowers;

    @BindView (R.id.subscriptions)
    SubscriptionDistributionView mSubscriptionsView;

    /**
     * days caps how many statistics entries are used and sets how far back the subtitle's start
     * date lies; title is a string resource id.
     */
    public enum DashboardInterval {
        MONTH(30, R.string.month),
        MONTHS_3(90, R.string.months_3),
        MONTH_6(180, R.string.months_6),
        YEAR(365, R.string.year);

        public int days;
        public int title;

        DashboardInterval(int days, int title) {
            this.days = days;
            this.title = title;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    DashboardInterval getInterval() {
        return (DashboardInterval)getArguments().getSerializable(ARG_INTERVAL);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The parent must be a DashboardPagerFragment, or these casts throw ClassCastException.
        List<ProStatsItem> stats = ((DashboardPagerFragment)getParentFragment()).getStats();
        ProFractions fractions = ((DashboardPagerFragment)getParentFragment()).getFractions();

        // With fewer than two entries, the list is cleared in place and refilled with two default
        // items, so stats.get(0) and the oldest window index below exist.
        if (stats.size() < 2) {
            stats.clear();
            stats.add(new ProStatsItem()); stats.add(new ProStatsItem());
        }

        Dashboard dashboard = createDashboard(stats, getInterval());
        setFractions(dashboard, fractions);
        showDashboard(dashboard);
    }

    /**
     * Picks the fraction bucket matching the interval: MONTH uses months_1, MONTHS_3 months_3,
     * MONTH_6 months_6 and YEAR months_12.
     */
    private ProFractionsItem getFractionsItem(ProFractions fractions, DashboardInterval interval) {
        switch (interval) {
            case MONTH:
                return fractions.months_1;
            case MONTHS_3:
                return fractions.months_3;
            case MONTH_6:
                return fractions.months_6;
            case YEAR:
                return fractions.months_12;
        }

        return null;
    }

    /**
     * A null bucket leaves the dashboard's distribution fields at whatever Dashboard starts them
     * with.
     */
    private void setFractions(Dashboard dashboard, ProFractions fractions) {
        ProFractionsItem item = getFractionsItem(fractions, getInterval());
        if (item != null) {
            dashboard.distributionOne = item.one;
            dashboard.distributionHalf = item.half;
            dashboard.distributionThird = item.oneThird;
            dashboard.distributionOther = item.other;
        }
    }

    private Dashboard createDashboard(List<ProStatsItem> stats, DashboardInterval interval) {
        Dashboard result = new Dashboard();

        List<Float> revenueHistory = new ArrayList<>();
        List<Float> trialSubscriberHistory = new ArrayList<>();
        List<Float> subscriberHistory = new ArrayList<>();

        // Example: 100 entries with MONTH give intervalDays 30, first 70, last 99 and lastIndex
        // 29, so the window is entries 0 to 29 and entry 29 is its oldest day. With 20 entries the
        // window shrinks to all 20 and lastIndex is 19.
        int intervalDays = Math.min(interval.days, stats.size());

        int first = stats.size() - intervalDays;
        int last = stats.size() - 1;
        int lastIndex = last - first;

        // Divides the newest day's revenue by the oldest day's in the window. If both are zero the
        // ratio is NaN, which Math.round turns into 0, so that case also reads as no change.
        double revenueRatio =
                stats.get(0).dayRevenue /
                stats.get(lastIndex).dayRevenue;

        // Example: a ratio of 1.25 gives 25, and a ratio of 0.8 gives -20, shown as 20% with
        // uptrend false. An oldest day without revenue gives an infinite ratio, counted as no change.
        int revenueChangePercent = Double.isInfinite(revenueRatio) ? 0 : (int)Math.round((revenueRatio - 1.0) * 100.0);
        // Change is newest minus oldest in the window, e.g. 40 trial subscribers now against 55 on
        // the oldest day gives -15.
        int trialSubscriberChange = stats.get(0).trialSubscriberCount - stats.get(lastIndex).trialSubscriberCount;
        int subscriberChange = stats.get(0).subscriberCount - stats.get(lastIndex).subscriberCount;

        double totalRevenue = 0.0;
        // As i runs up, last - i runs down, so entries are read from the window's oldest to index
        // 0. Each history list therefore runs oldest to newest, and totalRevenue sums the whole
        // window.
        for (int i = first; i <= last; i++) {
            ProStatsItem item = stats.get(last - i);

            totalRevenue += item.dayRevenue;
            revenueHistory.add((float)item.dayRevenue);
            subscriberHistory.add((float)item.subscriberCount);
            trialSubscriberHistory.add((float)item.trialSubscriberCount);
        }

        // The subtitle range spans interval.days back from today even when fewer statistics
        // entries exist. Month names are English because of Locale.US.
        Calendar calendar = Calendar.getInstance();
        int dayOfMonthToday = calendar.get(Calendar.DAY_OF_MONTH);
        String monthToday = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        calendar.add(Calendar.DATE, -interval.days);
        int dayOfMonthPast = calendar.get(Calendar.DAY_OF_MONTH);
        String monthPast = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);

        DashboardItem item = new DashboardItem();
        item.title = "Revenue";
        item.subtitle = String.format(Locale.US, "%d %s – %d %s", dayOfMonthPast, monthPast, dayOfMonthToday, monthToday);
        item.amount = formatPrice(totalRevenue);
        // change holds only the magnitude and uptrend the direction; a zero change sets both
        // uptrend and stagnation.
        item.change = formatPercent(Math.abs(revenueChangePercent));
        item.uptrend = revenueChangePercent >= 0;
        item.stagnation = revenueChangePercent == 0;
        item.history = revenueHistory;

        result.revenue = item;

        item = new DashboardItem();
        item.title = "Trial Followers";
        item.subtitle = "Users on a 1-month free trial";
        // The amount is the newest day's count, and the change is its difference from the oldest
        // day in the window.
        item.amount = formatNumber(stats.get(0).trialSubscriberCount);
        item.change = formatNumber(Math.abs(trialSubscriberChange));
        item.uptrend = trialSubscriberChange >= 0;
        item.stagnation = trialSubscriberChange == 0;
        item.history = trialSubscriberHistory;

        result.trialFollowers = item;

        item = new DashboardItem();
        item.title = "Kewe Pro Followers";
        item.subtitle = "New followers gained";
        item.amount = formatNumber(stats.get(0).subscriberCount);
        item.change = formatNumber(Math.abs(subscriberChange));
        item.uptrend = subscriberChange >= 0;
        item.stagnation = subscriberChange == 0;
        item.history = subscriberHistory;

        result.proFollowers = item;

        return result;
    }

    /**
     * Two decimals with thousands grouping in US symbols, e.g. 1234.5 becomes 1,234.50.
     */
    private String formatNumber(double number) {
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00", new DecimalFormatSymbols(Locale.US));
        return decimalFormat.format(number);
    }

    /**
     * Integer counts go through this overload, e.g. 12345 becomes 12,345 with no decimals. The
     * double overload is reached only for revenue via formatPrice.
     */
    private String formatNumber(int number) {
        return String.format(Locale.US, "%,d", number);
    }

    /**
     * Prefixes a dollar sign, e.g. 1234.5 becomes $1,234.50.
     */
    private String formatPrice(double number) {
        return "$" + formatNumber(number);
    }

    /**
     * Callers pass the absolute percentage, so the text carries no sign, e.g. 20 becomes 20%.
     */
    private String formatPercent(int number) {
        return number + "%";
    }

    /**
     * Each item view gets its data before its animation starts. The distribution view receives the
     * four fractions filled by setFractions.
     */
    private void showDashboard(Dashboard d) {
        mRevenue.setData(d.revenue);
        mTrialFollowers.setData(d.trialFollowers);
        mProFollowers.setData(d.proFollowers);
        mRevenue.startAnimation();
        mTrialFollowers.startAnimation();
        mProFollowers.startAnimation();

        mSubscriptionsView.setDistribution(d.distributionOne, d.distributionHalf, d.distributionThird, d.distributionOther);
    }
}
