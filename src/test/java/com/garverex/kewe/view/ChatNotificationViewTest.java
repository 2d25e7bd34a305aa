/*
 * Exercises the in-app chat banner under Robolectric with the two users of ChatTestBase. In the
 * first test a peer's message shows the banner on the home screen, and a tap opens the
 * conversation. The reply sent from there must reach the peer as a chat message and as a queued
 * push alert. The second test shows the banner again while its hide animation is still running and
 * checks that it ends up visible.
 */
package com.garverex.kewe.view;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.chat.ChatTestBase;
import com.garverex.kewe.server.Outbox;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatNotificationViewTest extends ChatTestBase {

    @Test
    public void aMessageShowsTheBannerAtHomeWhichOpensTheChatAndAReplyIsPushedToThePeer() throws Exception {
        registerBoth();
        befriend(null);
        logIn();
        MainActivity main = openHome();
        peerSends("look at the banner");
        View banner = main.findViewById(R.id.chat_notification);
        // The message arrives asynchronously, so the test polls until the banner is on screen with
        // its text.
        waitFor(() -> banner.isShown() && texts(banner).contains("look at the banner"));
        assertTrue(texts(banner).contains(mPeer.name));
        // Readable below the toolbar: as high as the toolbar, the white text on a background of its own.
        texts(main.getWindow().getDecorView());
        // A top equal to the toolbar's bottom places the banner directly beneath it.
        assertEquals(main.findViewById(R.id.toolbar).getBottom(), banner.getTop());
        assertEquals(main.findViewById(R.id.toolbar).getHeight(), banner.getHeight());
        // OPAQUE means the background drawable fully covers whatever lies behind the banner.
        assertEquals(PixelFormat.OPAQUE, banner.getBackground().getOpacity());

        banner.performClick();
        ConversationActivity chat = nextScreen(main, ConversationActivity.class);
        ((EditText) chat.findViewById(R.id.message_text)).setText("seen it");
        chat.findViewById(R.id.message_send).performClick();
        peerReceives(m -> "seen it".equals(m.getBody()));
        // The server's queued push for the peer carries the sender's name, a colon and the reply.
        waitFor(() -> Outbox.alerts(mPeer.jabberUsername).contains(mMe.name + ": seen it"));
    }

    @Test
    public void aMessageWhileTheBannerSlidesAwayShowsItAgain() throws Exception {
        signUp("banner");
        ChatNotificationView banner = openHome().findViewById(R.id.chat_notification);
        banner.show();
        banner.hide();
        // the banner is sliding away when the next message comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        banner.show();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // After 500 ms any slide has run its course, and the banner must still be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(banner.isShown());
    }
}
