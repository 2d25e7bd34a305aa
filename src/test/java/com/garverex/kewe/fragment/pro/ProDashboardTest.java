/*
 * Robolectric tests that build pro-member state through ProTestBase helpers, then drive the
 * dashboard, the stats pager, payment history and the member hub by clicks and check what they
 * show. Each test first sets up server-side data (members, subscribers, purchased keys, a
 * backdated subscription), calls signInAgain after each change and only then opens screens. The
 * two private helpers reach the dashboard from the member hub and find the change indicator on the
 * revenue card that holds a given amount.
 */
package com.garverex.kewe.fragment.pro;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.DashboardActivity;
import com.garverex.kewe.activity.ProActivity;
import com.garverex.kewe.activity.ProDashboardActivity;
import com.garverex.kewe.activity.ProMemberActivity;
import com.garverex.kewe.activity.ProNotificationsActivity;
import com.garverex.kewe.activity.ProPaymentsActivity;
import com.garverex.kewe.activity.SubscribersListActivity;
import com.garverex.kewe.activity.SubscriptionsListActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.server.ProClock;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** A member's dashboard, stats by interval, payment history, subscriber and subscription lists, notifications. */
public class ProDashboardTest extends ProTestBase {

    @Test
    public void theDashboardCountsSubscribersAndRevenueAndOpensTheLists() throws Exception {
        User other = member("creator");
        User me = member("earner");
        subscriber("earnerfan", "kewe.pro.1.month", me);
        signInAgain(me);
        buy("kewe.pro.24.month");
        // The signed-in member spends one key subscribing to the other member, so the
        // subscriptions container gets one avatar and the subscriptions list later shows that
        // member's username.
        ProTestBase.<SubscribeResponse>call(cb -> api().subscribeProUser(other.userId, new Object(), cb));
        signInAgain(me);
        DashboardActivity dashboard = dashboard();
        // waitFor polls until the subscriber count reads "1", so the assertions after it read a
        // filled-in dashboard.
        waitFor(() -> "1".equals(text(dashboard, R.id.pro_subscribers_count)));
        assertEquals("1", text(dashboard, R.id.followers_count));
        assertEquals(1, ((ViewGroup) dashboard.findViewById(R.id.subscribers_avatars_container)).getChildCount());
        assertEquals(1, ((ViewGroup) dashboard.findViewById(R.id.subscriptions_avatars_container)).getChildCount());
        // keys: 24 bought, one used
        assertEquals(3, ((ViewPager) dashboard.findViewById(R.id.view_pager)).getAdapter().getCount());
        // 24 keys bought minus the one spent subscribing gives 23.
        shown(dashboard, "23");

        // Each click must start the named list screen; nextScreen hands back that started activity
        // so its content can be checked.
        dashboard.findViewById(R.id.item_subscribers_avatars).performClick();
        shown(nextScreen(dashboard, SubscribersListActivity.class), "earnerfan");
        dashboard.findViewById(R.id.item_subscriptions).performClick();
        shown(nextScreen(dashboard, SubscriptionsListActivity.class), other.username);
    }

    @Test
    public void revenueShowsOnTheDashboardInTheStatsAndInThePaymentHistory() throws Exception {
        User me = member("paid");
        User fan = subscriber("payer", "kewe.pro.1.month", me);
        // 70 days back covers both the last 30 days (30 × $0.10 = $3.00) and all of the previous
        // calendar month, since 30 + 31 < 70.
        ProClock.subscribedDaysAgo(fan.userId, 70);
        signInAgain(me);
        // a member reaches the pro settings list (and its stats) once subscribed too
        buy("kewe.pro.1.month");
        signInAgain(me);
        // a key earns $0.10 a day: $3.00 over the last 30 days
        DashboardActivity dashboard = dashboard();
        shown(dashboard, "$3.00");
        dashboard.findViewById(R.id.revenue).performClick();
        ProPaymentsActivity payments = nextScreen(dashboard, ProPaymentsActivity.class);
        // the latest payout is for the whole of last month, sent to the PayPal account
        Calendar lastMonth = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        lastMonth.add(Calendar.MONTH, -1);
        // For example, a 31-day month gives 31 × 0.10 = $3.10. Locale.US keeps the "$3.10" form
        // whatever the default locale is.
        shown(payments, String.format(Locale.US, "$%.2f", lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH) * 0.10));
        shown(payments, "PayPal account: " + auth().getUserData("email"));
        shown(payments, "Sent: ");

        ProActivity list = nextScreen(settingsPro(home()), ProActivity.class);
        tap(list, "Statistics");
        ProDashboardActivity stats = nextScreen(list, ProDashboardActivity.class);
        ViewPager pager = stats.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        // The stats pager is expected to hold four pages.
        assertEquals(4, pager.getAdapter().getCount());
        shown(stats, "$3.00");
        shown(stats, "Kewe Pro Followers");
    }

    @Test
    public void revenueThatBeganWithinTheRangeShowsNoDowntrend() throws Exception {
        User me = member("starter");
        subscriber("firstfan", "kewe.pro.1.month", me);
        signInAgain(me);
        buy("kewe.pro.1.month");
        signInAgain(me);
        // the first key pays from today: nothing was earned on the range's first day, so no change is shown
        DashboardActivity dashboard = dashboard();
        // "$0.10" is a single day's earnings. Its card's change arrow and percentage must stay
        // hidden.
        assertEquals(View.INVISIBLE, revenueChange(dashboard, "$0.10").getVisibility());

        ProActivity list = nextScreen(settingsPro(home()), ProActivity.class);
        tap(list, "Statistics");
        ProDashboardActivity stats = nextScreen(list, ProDashboardActivity.class);
        assertEquals(View.INVISIBLE, revenueChange(stats, "$0.10").getVisibility());
    }

    @Test
    public void aNewMemberHasNoPaymentsAndReadsAboutNotifications() throws Exception {
        // A freshly made member with no earnings yet.
        signInAgain(member("newbie"));
        ProMemberActivity hub = memberHub(home());
        hub.findViewById(R.id.btn_payments).performClick();
        ProPaymentsActivity payments = nextScreen(hub, ProPaymentsActivity.class);
        // The payments screen shows its empty-state string.
        shown(payments, payments.getString(R.string.pro_payments_empty));
        hub.findViewById(R.id.btn_notifications).performClick();
        ProNotificationsActivity notifications = nextScreen(hub, ProNotificationsActivity.class);
        shown(notifications, notifications.getString(R.string.pro_notifications_description));
    }

    /** The arrow and percentage of the revenue card that shows this amount. */
    private static View revenueChange(Activity screen, String amount) throws Exception {
        // shown returns the view displaying the amount. The walk up from there starts at that
        // view.
        View card = shown(screen, amount);
        // The amount must sit inside a view whose id is revenue, because the loop has no other
        // stop.
        while (card.getId() != R.id.revenue) {
            card = (View) card.getParent();
        }
        return card.findViewById(R.id.change_container);
    }

    /** The dashboard, opened from the member hub. */
    private static DashboardActivity dashboard() throws Exception {
        ProMemberActivity hub = memberHub(home());
        hub.findViewById(R.id.btn_dashboard).performClick();
        return nextScreen(hub, DashboardActivity.class);
    }
}
