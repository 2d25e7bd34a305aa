/*
 * Robolectric tests for the pro settings list, the intro pager, PayPal connect and disconnect, the
 * member hub and the activation switch. Tests start from an eligible user, a member or a user who
 * lost eligibility. They navigate with clicks and check both local preferences through auth() and
 * the user record through me(). signInToPaypal stands in for the PayPal SDK screen: it checks that
 * the SDK activity was started, then feeds back a parcelled authorization as an OK result.
 */
package com.garverex.kewe.fragment.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.ProActivity;
import com.garverex.kewe.activity.ProMemberActivity;
import com.garverex.kewe.activity.ProMembershipActivationActivity;
import com.garverex.kewe.activity.ProPagerActivity;
import com.garverex.kewe.activity.ProPaypalActivity;
import com.garverex.kewe.activity.ProSuccessActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.MessageResponse;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pro settings list, the membership intro pager, PayPal payouts, the member hub, activation. */
public class ProMembershipTest extends ProTestBase {

    @Test
    public void anEligibleUsersProSettingsListOpensTheIntroPager() throws Exception {
        MainActivity main = eligibleHome("lister");
        // The eligible indicator is on before the intro pager is opened and must be off after
        // opening it.
        assertTrue(auth().shouldShowEligibleIndicator());
        ProActivity list = nextScreen(settingsPro(main), ProActivity.class);
        for (String row : new String[]{"Activate or deactivate", "Statistics", "Payment history",
                "PayPal account", "Billing details", "Payout currency"}) {
            shown(list, row);
        }
        // Tapping the "Kewe Pro" row opens the intro pager, which is expected to have three pages.
        tap(list, "Kewe Pro");
        ProPagerActivity pager = nextScreen(list, ProPagerActivity.class);
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        shown(pager, pager.getString(R.string.pro_description));
        assertFalse(auth().shouldShowEligibleIndicator());
        pager.findViewById(R.id.remind_later).performClick();
        // "Remind later" only closes the pager.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void payPalConnectsMakesAMemberAndDisconnects() throws Exception {
        ProActivity list = nextScreen(settingsPro(eligibleHome("payee")), ProActivity.class);
        tap(list, "Kewe Pro");
        ProPagerActivity pager = nextScreen(list, ProPagerActivity.class);
        // The pager's main button leads to the PayPal connect screen.
        pager.findViewById(R.id.btn).performClick();
        ProPaypalActivity paypal = nextScreen(pager, ProPaypalActivity.class);
        signInToPaypal(paypal);
        // Wait until the membership flag is set, which follows the server accepting the
        // authorization, before expecting the success screen.
        waitFor(() -> auth().getBooleanPreference("pro_member"));
        nextScreen(paypal, ProSuccessActivity.class);
        String email = auth().getUserData("email");
        // The stored PayPal email must match the account email both in local preferences and on
        // the server's user record.
        assertEquals(email, auth().getStringPreference("pro_paypal_email"));
        assertEquals(email, me().paypalEmail);
        assertTrue(me().isProMember);

        ProMemberActivity hub = memberHub(home());
        hub.findViewById(R.id.btn_paypal).performClick();
        paypal = nextScreen(hub, ProPaypalActivity.class);
        assertEquals(email, text(paypal, R.id.paypal_email));
        paypal.findViewById(R.id.btn_disconnect).performClick();
        // Disconnecting clears the stored email. The test waits for that before checking the
        // server record and the button label.
        waitFor(() -> auth().getStringPreference("pro_paypal_email") == null);
        assertNull(me().paypalEmail);
        assertEquals("Connect PayPal", text(paypal, R.id.btn_connect));
    }

    @Test
    public void theMemberHubShowsTheStateAndOpensEachScreen() throws Exception {
        signInAgain(member("hubber"));
        // For a member, the pro settings entry opens the pager, which finishes itself and starts
        // the hub.
        ProPagerActivity pager = nextScreen(settingsPro(home()), ProPagerActivity.class);
        assertTrue(pager.isFinishing());
        ProMemberActivity hub = nextScreen(pager, ProMemberActivity.class);
        assertEquals("Active", text(hub, R.id.pro_state));
        assertEquals(auth().getUserData("email"), text(hub, R.id.btn_paypal_address));
        // screens and buttons are parallel arrays: buttons[i] must start screens[i], so both need
        // the same length and order.
        String[] screens = {"DashboardActivity", "ProPaymentsActivity", "ProNotificationsActivity",
                "ProPaypalActivity", "SubscriptionPhotoActivity", "SubscriptionActivity"};
        int[] buttons = {R.id.btn_dashboard, R.id.btn_payments, R.id.btn_notifications, R.id.btn_paypal,
                R.id.btn_subscription_photo, R.id.btn_subscription};
        for (int i = 0; i < buttons.length; i++) {
            hub.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes each recorded start, so every click is checked
            // against its own launch only.
            assertEquals("com.garverex.kewe.activity." + screens[i],
                    shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void membershipIsActivatedAndDeactivated() throws Exception {
        ProActivity list = nextScreen(settingsPro(eligibleHome("activist")), ProActivity.class);
        tap(list, "Activate or deactivate");
        ProMembershipActivationActivity activation = nextScreen(list, ProMembershipActivationActivity.class);
        SwitchCompat toggle = activation.findViewById(R.id.pro_state);
        // setChecked triggers the switch's change listener just as a user toggle would, and the
        // toast confirms the result.
        toggle.setChecked(true);
        toast("Membership activated");
        assertTrue(auth().getBooleanPreference("pro_member"));
        assertTrue(me().isProMember);
        // Once active, the note below the switch explains deactivation.
        assertEquals(activation.getString(R.string.membership_deactivation_note), text(activation, R.id.note));
        toggle.setChecked(false);
        toast("Membership deactivated");
        assertFalse(auth().getBooleanPreference("pro_member"));
        assertFalse(me().isProMember);
        assertFalse(toggle.isChecked());
    }

    @Test
    public void whoIsNoLongerEligibleIsRefusedPayPalAndActivation() throws Exception {
        User user = signUp("lapsed");
        // The single photo is what makes this new user eligible.
        String photo = photo();
        signInAgain(user);
        // the only photo goes after sign-in: the app still offers Pro, the server refuses it
        ProTestBase.<MessageResponse>call(cb -> api().deletePost(photo, new JSONObject(), cb));
        ProActivity list = nextScreen(settingsPro(home()), ProActivity.class);
        tap(list, "PayPal account");
        ProPaypalActivity paypal = nextScreen(list, ProPaypalActivity.class);
        signInToPaypal(paypal);
        // The refusal shows a message, stores no PayPal email and starts no next screen.
        shown(paypal, "Post some photos");
        assertNull(auth().getStringPreference("pro_paypal_email"));
        assertNull(shadowOf(paypal).getNextStartedActivity());

        // The settings list is still open, so it can start the activation screen directly.
        tap(list, "Activate or deactivate");
        ProMembershipActivationActivity activation = nextScreen(list, ProMembershipActivationActivity.class);
        SwitchCompat toggle = activation.findViewById(R.id.pro_state);
        toggle.setChecked(true);
        toast("Membership activation failed");
        // When activation fails, the switch flips back off and neither the preference nor the
        // server record changes.
        assertFalse(toggle.isChecked());
        assertFalse(auth().getBooleanPreference("pro_member"));
        assertFalse(me().isProMember);
    }

    /** Connect PayPal: the PayPal SDK's sign-in (no network) hands back an authorization. */
    static void signInToPaypal(Activity paypal) throws Exception {
        // Connect must start PayPal's profile-sharing activity. That recorded intent is answered
        // below instead of running the SDK.
        paypal.findViewById(R.id.btn_connect).performClick();
        Intent signIn = shadowOf(paypal).getNextStartedActivity();
        assertEquals(PayPalProfileSharingActivity.class.getName(), signIn.getComponent().getClassName());
        // The three strings are written in the order the CREATOR reads them, and
        // setDataPosition(0) rewinds so reading starts at the first. The nanoTime suffix makes
        // each call's value distinct.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("mock");
        parcel.writeString("EC-" + System.nanoTime());
        parcel.writeString("PayPal");
        parcel.setDataPosition(0);
        PayPalAuthorization authorization = (PayPalAuthorization) PayPalAuthorization.CREATOR.createFromParcel(parcel);
        // receiveResult delivers the authorization to the activity's result handling as an OK
        // result for the recorded sign-in intent.
        shadowOf(paypal).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(PayPalProfileSharingActivity.EXTRA_RESULT_AUTHORIZATION, authorization));
        // idle runs any posted work so the result is handled before the caller continues.
        idle();
    }
}
