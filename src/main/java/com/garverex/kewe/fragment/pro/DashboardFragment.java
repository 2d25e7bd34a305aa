/*
 * Shows a user's dashboard: profile header, follower and following counts, stacked subscriber and
 * subscription avatars, a pager of key counts and a revenue card. The user is read from AuthHelper
 * once in onCreate and fills the header when the views are created. The dashboard is fetched from
 * the API on each resume, off the main thread, and its result redraws the rest on the main thread.
 * Which sections appear depends on flags of the stored user, not of the response. Pausing cancels
 * the request, so no result is applied while paused.
 */
package com.garverex.kewe.fragment.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.AboutKeysActivity;
import com.garverex.kewe.activity.FollowersListActivity;
import com.garverex.kewe.activity.FollowingListActivity;
import com.garverex.kewe.activity.ProPaymentsActivity;
import com.garverex.kewe.activity.SubscribersListActivity;
import com.garverex.kewe.activity.SubscriptionsListActivity;
import com.garverex.kewe.adapter.DashboardKeysPagerAdapter;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.DashboardItem;
import com.garverex.kewe.data.entity.Payment;
import com.garverex.kewe.data.entity.ProPaymentData;
import com.garverex.kewe.data.entity.ProStatsItem;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.ProDashboardResponse;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.AlphaPageTransformer;
import com.garverex.kewe.other.GlideCircleTransform;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.PageIndicatorView;
import com.garverex.kewe.view.settings.DashboardItemView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DashboardFragment extends BaseFragment {

    @BindView(R.id.avatar) ImageView mAvatar;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.badge_verified) View mVerifiedBadge;

    @BindView(R.id.item_subscriptions) View mSubscriptionsItem;
    @BindView(R.id.subscriptions_avatars_container) LinearLayout mSubscriptionsContainer;

    @BindView(R.id.item_keys) View mKeysItem;
    @BindView(R.id.title_keys) View mKeysTitle;
    @BindView(R.id.btn_keys) TextView mKeysButton;
    @BindView(R.id.btn_keys_type) TextView mKeysTypeButton;
    @BindView(R.id.page_indicator) PageIndicatorView mPageIndicator;
    @BindView(R.id.view_pager) ViewPager mViewPager;

    @BindView(R.id.followers_container) View mFollowersContainer;
    @BindView(R.id.followers_count) TextView mFollowersCount;
    @BindView(R.id.following_count) TextView mFollowingCount;
    @BindView(R.id.following_container) View mFollowingContainer;
    @BindView(R.id.following_label) TextView mFollowingLabel;

    @BindView(R.id.item_subscribers) View mSubscribersItem;
    @BindView(R.id.subscribers_avatars_container) LinearLayout mSubscribersAvatarContainer;
    @BindView(R.id.pro_subscribers_count) TextView mProSubscribersCount;
    @BindView(R.id.item_subscribers_avatars) View mSubscribersAvatarsItem;
    @BindView(R.id.revenue) DashboardItemView mRevenue;

    /**
     * Read once in onCreate and used for the header, for section visibility and for the user_id
     * extra of the list screens. It is not refreshed when a new dashboard arrives.
     */
    private User mUser;
    /**
     * Holds the latest response received after onResume.
     */
    private ProDashboardResponse mDashboard;
    private List<ProStatsItem> mStats;

    @Inject AuthHelper mAuthHelper;
    @Inject @Named("new") ApiService mApi;

    /**
     * Created in onViewCreated with no pages. Pages are set only when a dashboard arrives.
     */
    private DashboardKeysPagerAdapter mAdapter;
    /**
     * The live request from onResume, or null once onPause has cancelled it.
     */
    private Subscription mSubscription;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so the user is loaded by the time the header is
        // drawn.
        mUser = mAuthHelper.getUserData();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateUserViews(mUser);

        mSubscriptionsItem.setOnClickListener(view1 -> startSubscriptionsActivity());

        mFollowersContainer.setOnClickListener(view1 -> startFollowersActivity());
        mFollowingContainer.setOnClickListener(view1 -> startFollowingActivity());

        mSubscribersItem.setOnClickListener(view1 -> startSubscribersActivity());
        mSubscribersAvatarsItem.setOnClickListener(view1 -> startSubscribersActivity());

        // The underline covers the whole string, from index 0 to its length.
        SpannableString content = new SpannableString(getResources().getString(R.string.what_are_keys));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mKeysButton.setText(content);
        mKeysButton.setOnClickListener(view1 -> startAboutKeysActivity());

        mAdapter = new DashboardKeysPagerAdapter();

        mViewPager.setAdapter(mAdapter);
        // Keeps the indicator dot and the key type label in step with the page being shown.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPageIndicator.setSelected(position);
                mKeysTypeButton.setText(mAdapter.getPageTitle(position));
            }
        });

        // A negative margin of 40% of the screen width makes neighbouring pages overlap the
        // current one. For example, a 1080 px wide screen gives −432 px.
        int offset = -(int) (getResources().getDisplayMetrics().widthPixels * 0.4F);
        mViewPager.setPageMargin(offset);
        mViewPager.setPageTransformer(false, new AlphaPageTransformer());

        // Hidden until a dashboard with payments arrives.
        mRevenue.setVisibility(View.GONE);
        mRevenue.setOnClickListener(view1 -> startPaymentsActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The call runs on the io scheduler and results return on the main thread, where views may
        // be touched. Errors appear as a snackbar on the fragment's view.
        mSubscription = mApi.getProDashboard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dashboard -> {
                    mDashboard = dashboard;
                    updateDashboardViews(dashboard);
                }, e -> Utils.showErrorSnack(getView(), e));
    }

    @Override
    public void onPause() {
        // Cancelling here stops a late reply from updating views after the fragment leaves the
        // foreground. Null marks that nothing is pending.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        super.onPause();
    }

    /**
     * Loads the avatar through Glide, cropped to a circle, or uses the user's default image when
     * there is no avatar.
     */
    private void updateUserViews(User user) {
        mName.setText(user.name);
        mVerifiedBadge.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
        if (user.hasAvatar()) {
            Glide.with(getContext())
                    .load(user.getAvatarUrl())
                    .transform(new GlideCircleTransform(getContext()))
                    .into(mAvatar);
        } else {
            mAvatar.setImageResource(user.getDefaultAvatar(getResources()));
        }
    }

    private void updateDashboardViews(ProDashboardResponse dashboard) {
        // Keys show only for pro subscribers and the subscribers section only for pro members,
        // judged by the user loaded in onCreate.
        mKeysItem.setVisibility(mUser.isProSubscriber ? View.VISIBLE : View.GONE);
        mSubscribersItem.setVisibility(mUser.isProMember ? View.VISIBLE : View.GONE);

        updateSubscribersCountView(dashboard.proMemberSubscriptionCount);
        updateSubscribersView(dashboard.proMemberSubscriptions);
        updateSubscriptionsView(dashboard.proUserSubscriptions);

        mFollowersCount.setText(Utils.formatFollowingCount(dashboard.followersCount));
        mFollowingCount.setText(Utils.formatFollowingCount(dashboard.followingCount));

        // Three pages in a fixed order: available, used, pending. The indicator count is taken
        // from the list size, so the two stay matched if pages are added.
        List<DashboardKeysPagerAdapter.DashboardKeysPage> pages = new ArrayList<>();
        pages.add(new DashboardKeysPagerAdapter.DashboardKeysPage("Available", dashboard.keysAvailableCount));
        pages.add(new DashboardKeysPagerAdapter.DashboardKeysPage("Used", dashboard.keysUsedCount));
        pages.add(new DashboardKeysPagerAdapter.DashboardKeysPage("Pending", dashboard.keysPendingCount));
        mAdapter.setData(pages);
        mAdapter.notifyDataSetChanged();
        mPageIndicator.setPageCount(pages.size());

        // The card needs at least one payment, because createRevenueDashboardItem reads the first
        // and last entries. Otherwise it stays hidden.
        if (dashboard.proPaymentData != null && dashboard.proPaymentData.payments != null
                && dashboard.proPaymentData.payments.size() > 0) {
            DashboardItem item = createRevenueDashboardItem(dashboard.proPaymentData);
            mRevenue.setData(item);
            mRevenue.setVisibility(View.VISIBLE);
            mRevenue.startAnimation();
        } else {
            mRevenue.setVisibility(View.GONE);
        }
    }

    private void updateSubscribersCountView(int count) {
        mProSubscribersCount.setText(Utils.formatFollowingCount(count));
    }

    /**
     * Shown only for pro subscribers with at least one subscription. The list must not be null,
     * since its size is read.
     */
    private void updateSubscriptionsView(List<User> users) {
        mSubscriptionsItem.setVisibility(mUser.isProSubscriber && users.size() > 0 ? View.VISIBLE : View.GONE);

        // Each avatar is 56 dp square, and each one after the first is pulled 33 dp to the left,
        // so 23 dp of the one before stays visible. Five avatars span 56 + 4 × 23 = 148 dp.
        int width = Utils.convertDipToPx(56, getContext().getResources().getDisplayMetrics());
        int margin = Utils.convertDipToPx(-33, getContext().getResources().getDisplayMetrics());

        // Cleared first so that a refresh on resume does not add to the old avatars.
        mSubscriptionsContainer.removeAllViews();

        // At most five avatars are drawn, however many users arrive. The default avatar shows
        // while each image loads.
        for (int i = 0; i < Math.min(5, users.size()); i++) {
            User user = users.get(i);

            ImageView avatar = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            if (i > 0) {
                params.leftMargin = margin;
            }
            avatar.setLayoutParams(params);
            Glide.with(getContext())
                    .load(user.getAvatarUrl())
                    .transform(new GlideCircleTransform(getContext()))
                    .placeholder(user.getDefaultAvatar(getResources()))
                    .into(avatar);
            mSubscriptionsContainer.addView(avatar);
        }
    }

    /**
     * Uses the same stacking as updateSubscriptionsView, for the subscribers section. It is shown
     * only for pro members with at least one subscriber.
     */
    private void updateSubscribersView(List<User> users) {
        mSubscribersAvatarsItem.setVisibility(mUser.isProMember && users.size() > 0 ? View.VISIBLE : View.GONE);

        int width = Utils.convertDipToPx(56, getContext().getResources().getDisplayMetrics());
        int margin = Utils.convertDipToPx(-33, getContext().getResources().getDisplayMetrics());

        mSubscribersAvatarContainer.removeAllViews();

        for (int i = 0; i < Math.min(5, users.size()); i++) {
            User user = users.get(i);

            ImageView avatar = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            if (i > 0) {
                params.leftMargin = margin;
            }
            avatar.setLayoutParams(params);
            Glide.with(getContext())
                    .load(user.getAvatarUrl())
                    .transform(new GlideCircleTransform(getContext()))
                    .placeholder(user.getDefaultAvatar(getResources()))
                    .into(avatar);
            mSubscribersAvatarContainer.addView(avatar);
        }
    }

    private String formatNumber(double value) {
        // Uses US symbols, groups digits in threes and always shows two decimals: 1234.5 becomes
        // "1,234.50" and 0.5 becomes "0.50".
        DecimalFormat f = new DecimalFormat("###,##0.00", new DecimalFormatSymbols(Locale.US));
        return f.format(value);
    }

    private String formatPrice(double price) {
        // For example, 1234.5 becomes "$1,234.50".
        return "$" + formatNumber(price);
    }

    private String formatPercent(int percent) {
        // Whole number followed by a percent sign, for example 12 gives "12%".
        return percent + "%";
    }

    /**
     * Sums revenue across the payments and keeps each one as a float for the history. It then
     * compares the last payment with the first as a rounded percentage. The payment list must not
     * be empty.
     */
    private DashboardItem createRevenueDashboardItem(ProPaymentData paymentData) {
        List<Payment> payments = paymentData.payments;

        List<Float> history = new ArrayList<>();
        double total = 0d;
        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);
            total += payment.revenue;
            history.add((float) payment.revenue);
        }

        double first = payments.get(0).revenue;
        double last = payments.get(payments.size() - 1).revenue;
        // With revenues 100, 50 and 150, the total is 300 and the difference is round((150 − 100)
        // / 100 × 100) = 50. A first value of zero gives 0 instead of a division by zero.
        int difference = first == 0d ? 0 : (int) Math.round((last - first) / first * 100d);

        // The day and month of paymentsTo end the range and those of paymentsFrom start it, using
        // English month names, for example "3 March – 2 April".
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(paymentData.paymentsTo);
        int currentDay = calendar.get(Calendar.DATE);
        String currentMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        calendar.setTime(paymentData.paymentsFrom);
        int payDay = calendar.get(Calendar.DATE);
        String payMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);

        DashboardItem item = new DashboardItem();
        item.title = "Revenue";
        item.subtitle = String.format(Locale.US, "%d %s – %d %s", payDay, payMonth, currentDay, currentMonth);
        item.amount = formatPrice(total);
        // The sign is dropped from the text and carried by uptrend instead. Zero counts as up and
        // also sets stagnation. For −25 the change reads "25%" with uptrend false.
        item.change = formatPercent(Math.abs(difference));
        item.uptrend = difference >= 0;
        item.stagnation = difference == 0;
        item.history = history;
        return item;
    }

    private void startSubscriptionsActivity() {
        Intent intent = new Intent(getActivity(), SubscriptionsListActivity.class);
        startActivity(intent);
    }

    private void startSubscribersActivity() {
        Intent intent = new Intent(getActivity(), SubscribersListActivity.class);
        // The subscribers, followers and following screens each receive the stored user's id.
        intent.putExtra("user_id", mUser.userId);
        startActivity(intent);
    }

    private void startFollowersActivity() {
        Intent intent = new Intent(getActivity(), FollowersListActivity.class);
        intent.putExtra("user_id", mUser.userId);
        startActivity(intent);
    }

    private void startFollowingActivity() {
        Intent intent = new Intent(getActivity(), FollowingListActivity.class);
        intent.putExtra("user_id", mUser.userId);
        startActivity(intent);
    }

    private void startAboutKeysActivity() {
        Intent intent = new Intent(getActivity(), AboutKeysActivity.class);
        startActivity(intent);
    }

    private void startPaymentsActivity() {
        Intent intent = new Intent(getActivity(), ProPaymentsActivity.class);
        startActivity(intent);
    }
}
