/*
 * Drives the push listener the way GCM delivery would, by starting MyGcmListenerService with a
 * RECEIVE intent whose "aps" and "details" extras carry JSON, then inspects what the app leaves
 * behind. The checks cover the posted notification, the intents behind its tap, the chat messages
 * saved to the database, and the registration token. Each test signs up a fresh user through
 * StartTestBase first; the token test runs the refresh listener and then the registration service
 * it asks to start.
 */
package com.garverex.kewe.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.PostActivity;
import com.garverex.kewe.chat.GlobalChatState;
import com.garverex.kewe.data.entity.ChatMessage;
import com.garverex.kewe.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as GCM delivers them (a RECEIVE intent to the listener service), and the token refresh. */
public class MyGcmListenerServiceTest extends StartTestBase {

    /**
     * Builds, creates and starts the service in one go; the payload strings go in as received, so
     * each test controls the exact JSON the service parses.
     */
    private static void push(String aps, String details) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender").putExtra("aps", aps).putExtra("details", details);
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The notification is expected under id 3, the "aid" in details, and its tap launches a
     * two-intent stack: the home screen below, the post on top.
     */
    @Test
    public void anActivityPushOpensThePostAboveTheHomeOnTheActivityTab() throws Exception {
        signUp("pushed");
        push("{\"alert\":\"anna commented\",\"badge\":1}",
                "{\"aid\":3,\"activity_id\":\"42\",\"uid\":\"7\",\"username\":\"anna\"}");
        waitFor(() -> notifications().getNotification(3) != null);
        Notification notification = notifications().getNotification(3);
        assertEquals("anna commented", shadowOf(notification).getContentText().toString());

        // The home intent is built into a real MainActivity to prove it lands on the activity tab
        // rather than only naming it.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(PostActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("42", stack[1].getStringExtra("activity_id"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, stack[0]).setup().get();
        assertEquals(MainFragment.Section.ACTIVITY.ordinal(),
                ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * A nanoTime-based packet id keeps the lookups by packetId to this message alone.
     */
    @Test
    public void aChatPushInTheBackgroundNotifiesAndStoresTheMessageOnce() throws Exception {
        signUp("chatty");
        String id = "m" + System.nanoTime();
        String details = "{\"aid\":8,\"jabber_username\":\"bob7\",\"message\":{\"id\":\"" + id
                + "\",\"body\":\"hi there\",\"from\":\"bob7@chat.messenger.example\",\"timestamp\":1700000000000}}";
        String aps = "{\"alert\":\"Bob: hi there\",\"uname\":\"Bob\"}";
        // The unread count before the push is the baseline, since the global chat state outlives
        // single tests in this JVM.
        int before = GlobalChatState.getInstance().getNewMessages().size();
        push(aps, details);
        waitFor(() -> notifications().getNotification(8) != null);
        Intent open = shadowOf(notifications().getNotification(8).contentIntent).getSavedIntent();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("bob7@chat.messenger.example", open.getStringExtra("jid"));
        assertEquals("Bob", open.getStringExtra("name"));
        waitFor(() -> !app().getComponent().getDatabaseHelper().getChatMessageDao().queryForEq("packetId", id).isEmpty());
        List<ChatMessage> stored = app().getComponent().getDatabaseHelper().getChatMessageDao().queryForEq("packetId", id);
        assertEquals("hi there", stored.get(0).body);

        // The same push again is counted but not stored twice.
        push(aps, details);
        // The notification's number tracks the unread count, so a second identical push gives
        // before + 2 while the database still holds one row.
        waitFor(() -> notifications().getNotification(8).number == before + 2);
        assertEquals(1, app().getComponent().getDatabaseHelper().getChatMessageDao().queryForEq("packetId", id).size());

        // With the app on screen the chat connection brings the message: no notification.
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, a foreground push with a new id ("b" appended) must raise the unread
        // count to before + 3 yet post nothing under id 8.
        app().setIsInForeground(true);
        push(aps, details.replace(id, id + "b"));
        waitFor(() -> GlobalChatState.getInstance().getNewMessages().size() == before + 3);
        assertNull(notifications().getNotification(8));
    }

    @Test
    public void aTokenRefreshFetchesAndStoresANewToken() throws Exception {
        // Robolectric only records the service the refresh asks for, so the test checks its class
        // and runs it by hand; the stored registration id must begin with the instance id and a
        // colon.
        Robolectric.setupService(MyInstanceIDListenerService.class).onTokenRefresh();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);

        GcmRegistrationHelper helper = new GcmRegistrationHelper(app());
        waitFor(() -> !helper.getRegistrationId().isEmpty());
        assertTrue(helper.getRegistrationId().startsWith(helper.getInstanceId() + ":"));
    }
}
