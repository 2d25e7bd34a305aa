/*
 * Robolectric tests for getting Pro through Play billing, a creator's subscribe popup, and the
 * billing and currency forms. Until paidPlay is called, no billing service is bound for Play's
 * bind intent, so a purchase fails to start. After it, PaidPlay answers buy requests, and pay
 * completes the purchase by returning purchase data for the requested SKU. profile reaches a
 * creator's profile through Explore's search, polling until the user's own search result appears.
 */
package com.garverex.kewe.fragment.pro;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.activity.ProActivity;
import com.garverex.kewe.activity.ProBillingActivity;
import com.garverex.kewe.activity.ProCurrencyActivity;
import com.garverex.kewe.activity.SearchActivity;
import com.garverex.kewe.activity.SubscribePopupActivity;
import com.garverex.kewe.activity.SubscriptionActivity;
import com.garverex.kewe.activity.SubscriptionSuccessActivity;
import com.garverex.kewe.activity.SubscriptionTermsActivity;
import com.garverex.kewe.activity.SubscriptionTierPurchaseActivity;
import com.garverex.kewe.activity.UserProfileActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.fragment.SearchUsersFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Get Pro (refused by the unpaid Play, bought on the tests' paid one), a creator's popup, billing and currency forms. */
public class ProPurchaseTest extends ProTestBase {

    @Test
    public void getProRefusesAnUnpaidPurchaseAndSubscribesAPaidOne() throws Exception {
        signUp("buyer");
        auth().hideWhatsNew();
        // A non-subscriber's pro settings entry opens the subscription landing rather than the pro
        // list.
        SubscriptionActivity landing = nextScreen(settingsPro(home()), SubscriptionActivity.class);
        landing.findViewById(R.id.btn_privacy_policy).performClick();
        nextScreen(landing, MinimalBrowserActivity.class);
        SubscriptionTierPurchaseActivity tier = getStarted(landing);
        // With Play not yet swapped for PaidPlay, the purchase cannot start: a toast, no started
        // screen, and no subscriber flag either locally or on the server.
        tap(tier, "Try it for free");
        toast("Unable to initialize purchase");
        assertNull(shadowOf(tier).getNextStartedActivity());
        assertFalse(auth().getBooleanPreference("pro_subscriber"));
        assertFalse(me().isProSubscriber);
        tier.findViewById(R.id.terms).performClick();
        nextScreen(tier, MinimalBrowserActivity.class);

        // The landing is opened again after paidPlay so the new tier screen binds the paid
        // service.
        paidPlay();
        tier = getStarted(nextScreen(settingsPro(home()), SubscriptionActivity.class));
        pay(tier);
        shown(nextScreen(tier, SubscriptionSuccessActivity.class), "Welcome");
        assertTrue(me().isProSubscriber);
        // The tier bought by pay is the 24-month key product.
        assertEquals("kewe.pro.24.month", me().subscriptionInfo.identifier);

        // The terms screen is built on its own with a "price" extra, and its bullets must quote
        // that price.
        SubscriptionTermsActivity terms = Robolectric.buildActivity(SubscriptionTermsActivity.class,
                new Intent(app(), SubscriptionTermsActivity.class).putExtra("price", "$4.99")).setup().get();
        assertTrue(text(terms, R.id.bullets).contains("monthly subscription for $4.99"));
    }

    @Test
    public void aCreatorsPopupLeadsToAPurchaseWhoseKeySubscribesAndUnsubscribes() throws Exception {
        User creator = member("creator");
        signUp("fan");
        auth().hideWhatsNew();
        UserProfileActivity profile = profile(creator);
        View subscribe = profile.findViewById(R.id.button_subscribe);
        subscribe.performClick();
        SubscribePopupActivity popup = nextScreen(profile, SubscribePopupActivity.class);
        shown(popup, creator.getName());
        // Play is swapped before the popup's subscribe click so the tier screen it opens binds
        // PaidPlay.
        paidPlay();
        popup.findViewById(R.id.btn_subscribe).performClick();
        SubscriptionTierPurchaseActivity tier = nextScreen(popup, SubscriptionTierPurchaseActivity.class);
        pay(tier);
        nextScreen(tier, SubscriptionSuccessActivity.class);

        // The same profile button, clicked after buying, now spends a key. The label turns to
        // "Subscribed" and the used-key count becomes 1.
        subscribe.performClick();
        waitFor(() -> "Subscribed".equals(text(profile, R.id.button_subscribe_text)));
        assertEquals(1, me().subscriptionInfo.keysUsedCount);
        // A further click asks for confirmation. The positive button unsubscribes, which the
        // server's profile then reflects.
        subscribe.performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !subscribe.isSelected());
        assertFalse(ProTestBase.<User>call(cb -> api().getUserProfile(creator.userId, cb)).isLoggedUserProSubscribed);
    }

    @Test
    public void theBillingFormAndTheCurrencyPickerTakeInput() throws Exception {
        ProActivity list = nextScreen(settingsPro(eligibleHome("biller")), ProActivity.class);
        tap(list, "Billing details");
        ProBillingActivity billing = nextScreen(list, ProBillingActivity.class);
        ((EditText) billing.findViewById(R.id.city)).setText("Springfield");
        assertEquals("Springfield", text(billing, R.id.city));
        // The action bar's custom item only shows a "Not implemented" toast.
        billing.getSupportActionBar().getCustomView().findViewById(R.id.item).performClick();
        toast("Not implemented");

        tap(list, "Payout currency");
        ProCurrencyActivity currency = nextScreen(list, ProCurrencyActivity.class);
        tap(currency, "EUR");
        // EUR is expected at list position 1, so this depends on the currency list's order.
        assertEquals(1, ((ListView) currency.findViewById(R.id.list)).getCheckedItemPosition());
    }

    /** Get started on the landing: the tier screen, once Play is bound. */
    private static SubscriptionTierPurchaseActivity getStarted(SubscriptionActivity landing) throws Exception {
        // The tier screen is ready once "Try it for free" is shown.
        landing.findViewById(R.id.btn_get_started).performClick();
        SubscriptionTierPurchaseActivity tier = nextScreen(landing, SubscriptionTierPurchaseActivity.class);
        shown(tier, "Try it for free");
        return tier;
    }

    /** Buys the trial tier shown first; the paid Play hands back its purchase. */
    private static void pay(SubscriptionTierPurchaseActivity tier) throws Exception {
        tap(tier, "Try it for free");
        // The tap starts the buy intent for a result. Its "sku" extra is the one PaidPlay put in
        // its pending intent.
        ShadowActivity.IntentForResult buy = shadowOf(tier).getNextStartedActivityForResult();
        // The purchase JSON echoes the requested SKU as productId, and a nanoTime token keeps each
        // purchase distinct.
        String purchase = new JSONObject().put("productId", buy.intent.getStringExtra("sku"))
                .put("purchaseToken", "token-" + System.nanoTime()).toString();
        // RESPONSE_CODE 0 marks success. The test then waits for the subscriber flag the app sets
        // afterwards.
        shadowOf(tier).receiveResult(buy.intent, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase));
        waitFor(() -> auth().getBooleanPreference("pro_subscriber"));
    }

    /** A creator's profile, from home: Explore's search, then the result. */
    private static UserProfileActivity profile(User user) throws Exception {
        MainActivity main = home();
        ((View) main.findViewById(R.id.tab_explore_icon).getParent()).performClick();
        main.findViewById(R.id.discover_search_view).performClick();
        SearchActivity search = nextScreen(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_query)).setText(user.username);
        // A one-element array lets the polling lambda read a list found in the loop, since lambdas
        // only capture effectively final locals.
        ListView[] results = new ListView[1];
        // The users list is looked up among the child fragments of the search screen's first
        // fragment. If none is a SearchUsersFragment, results[0] stays null.
        for (Fragment page : search.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            results[0] = page instanceof SearchUsersFragment ? page.getView().findViewById(R.id.list) : results[0];
        }
        // the search waits for typing to pause
        waitFor(() -> {
            // idle runs pending work on each poll so the delayed search can complete.
            idle();
            // The search passes only once there is exactly one result and it carries the wanted
            // user's id.
            return results[0].getCount() == 1 && user.userId.equals(((User) results[0].getItemAtPosition(0)).userId);
        });
        // A null view with position 0 is enough to trigger the list's item click handling for the
        // first result.
        results[0].performItemClick(null, 0, 0);
        return nextScreen(search, UserProfileActivity.class);
    }

    /** From now on Play's billing service is the tests' paid one. */
    private static void paidPlay() {
        // Binding Play's billing intent, matched by its action and package, now connects to a
        // PaidPlay instance.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new PaidPlay());
    }

    /** Play for a user who pays: a buy request opens its buy screen for that SKU. */
    static class PaidPlay extends InAppBillingService {
        /**
         * Only the buy request is overridden: it returns an OK code and an immutable pending
         * intent whose Intent carries the requested SKU, which pay reads back.
         */
        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                              String developerPayload, Bundle extraParams) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app(), 0,
                    new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }
    }
}
