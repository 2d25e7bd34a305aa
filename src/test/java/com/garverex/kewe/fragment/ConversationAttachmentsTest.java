/*
 * Tests sending attachments from an open conversation: a gallery photo, a drawing, and a sticker
 * from the store. openConversation registers and befriends both accounts, logs in, and builds
 * ConversationActivity by hand from the intent the chats screen started. This keeps the controller
 * available for lifecycle steps. attachment reads the KeweAttachment extension from a message the
 * peer receives, and each sending test checks that extension's type. The photo and drawing tests
 * then open the sent item from the conversation list. The photo is also saved to the phone's
 * pictures, and the drawing is replayed in its viewer.
 */
package com.garverex.kewe.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.AttachmentPhotoActivity;
import com.garverex.kewe.activity.ConversationActivity;
import com.garverex.kewe.activity.DrawingActivity;
import com.garverex.kewe.activity.DrawingViewerActivity;
import com.garverex.kewe.activity.GalleryPhotosActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.StickerStoreActivity;
import com.garverex.kewe.chat.ChatTestBase;
import com.garverex.kewe.chat.attachment.KeweAttachment;
import com.garverex.kewe.view.draw.CanvasView;

import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos, drawings and stickers in a conversation (job 4). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationAttachmentsTest extends ChatTestBase {
    /**
     * The conversation under test, set up before each test. Keeping the controller lets
     * aStickerFromTheStoreIsSent pause and resume it.
     */
    private ActivityController<ConversationActivity> mChat;

    @Before
    public void openConversation() throws Exception {
        registerBoth();
        befriend(null);
        logIn();
        MainActivity main = openChats();
        click(main.getWindow().getDecorView(), mPeer.name);
        // Built from the intent started by tapping the peer's name, so this is the conversation
        // with the peer.
        mChat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        frame();
    }

    private static KeweAttachment attachment(Message message) {
        // Returns null for a message with no attachment extension, which the peerReceives filters
        // use to skip other messages.
        return (KeweAttachment) message.getExtension(KeweAttachment.ELEMENT, KeweAttachment.NAMESPACE);
    }

    @Test
    public void aGalleryPhotoIsSentShownAndSaved() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's gallery holds one picture
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The gallery photo is a blank 1600 by 1200 bitmap compressed to JPEG at quality 90.
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // The supplier builds a new stream on each open, so the photo can be read more than once.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));

        ConversationActivity chat = mChat.get();
        chat.findViewById(R.id.attachment_gallery).performClick();
        frame();
        chat.findViewById(R.id.gallery_button).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(GalleryPhotosActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery's result lists the picked image ids; 7 is the same id appended to the
        // content URI above.
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("result", new long[]{7}));
        Message sent = peerReceives(m -> attachment(m) != null);
        assertEquals(KeweAttachment.Type.image, attachment(sent).getType());

        // the picture in the conversation opens full screen, and a long press saves it to the phone's pictures
        RecyclerView list = chat.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        // With only one message in the conversation, child 0 holds the sent photo.
        View image = list.getChildAt(0).findViewById(R.id.attachment);
        image.performClick();
        // The full-screen viewer receives the photo's remote URL in the url extra, which starts
        // with http.
        assertTrue(nextScreen(chat, AttachmentPhotoActivity.class).getIntent().getStringExtra("url").startsWith("http"));
        image.performLongClick();
        clickDialog("Save Image");
        waitFor(() -> app().getString(R.string.chat_image_saved).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The saved picture is looked for in a Kewe folder under the public Pictures directory,
        // and its first file must not be empty.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kewe");
        assertTrue(saved.listFiles()[0].length() > 0);
    }

    @Test
    public void aDrawingIsSentWhileThePeerSeesMePainting() throws Exception {
        ConversationActivity chat = mChat.get();
        chat.findViewById(R.id.attachment_drawing).performClick();
        // Opening the drawing tool sends the peer a composing_paint chat-state extension before
        // any drawing exists.
        peerReceives(m -> m.getExtension("composing_paint", "http://jabber.org/protocol/chatstates") != null);
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        // The drawing screen is built by hand from the requested intent, and its result is
        // delivered back to the conversation below.
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, request.intent).setup().get();
        frame();
        View canvas = drawing.findViewById(R.id.canvas);
        long t = SystemClock.uptimeMillis();
        // One stroke from (100,100) to (300,400), spread over 100 ms.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 400, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 400, 0));
        // The send action lives in the action bar's custom view, not in the layout's own views.
        drawing.getSupportActionBar().getCustomView().findViewById(R.id.item_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(drawing).getResultCode());
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(drawing).getResultIntent());
        assertEquals(KeweAttachment.Type.drawing, attachment(peerReceives(m -> attachment(m) != null)).getType());

        // The sent drawing replays stroke by stroke from the conversation.
        RecyclerView list = chat.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.attachment).performClick();
        CanvasView replay = nextScreen(chat, DrawingViewerActivity.class).findViewById(R.id.canvas);
        // The viewer's canvas stops being clean once the replay draws the first stroke.
        waitFor(() -> !replay.isClean());
    }

    @Test
    public void withNoStickersYetTheStickerPanelOffersTheStore() throws Exception {
        ConversationActivity chat = mChat.get();
        chat.findViewById(R.id.attachment_sticker).performClick();
        frame();
        // With no stickers yet, the panel shows its empty view.
        assertTrue(chat.findViewById(R.id.stickers).findViewById(R.id.empty).isShown());
    }

    @Test
    public void aStickerFromTheStoreIsSent() throws Exception {
        ConversationActivity chat = mChat.get();
        chat.findViewById(R.id.attachment_sticker).performClick();
        frame();
        View stickers = chat.findViewById(R.id.stickers);
        // Tapping the empty view opens the sticker store.
        stickers.findViewById(R.id.empty).performClick();
        StickerStoreActivity store = nextScreen(chat, StickerStoreActivity.class);
        // The store is closed only after its list shows the Basics pack.
        waitFor(() -> texts(store.getWindow().getDecorView()).contains("Basics"));
        store.finish();
        // Pausing and resuming the conversation after the store closes lets the panel pick up the
        // stickers now available.
        mChat.pause().resume();
        RecyclerView toolbar = stickers.findViewById(R.id.stickers_toolbar);
        // The pack's icon is child 2 of the toolbar, so at least three children must exist before
        // it is tapped.
        waitFor(() -> toolbar.getChildCount() > 2);
        toolbar.getChildAt(2).findViewById(R.id.icon).performClick();
        RecyclerView grid = stickers.findViewById(R.id.stickers_grid);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.sticker).performClick();
        KeweAttachment sticker = attachment(peerReceives(m -> attachment(m) != null));
        assertEquals(KeweAttachment.Type.sticker, sticker.getType());
        // A sent sticker carries its positive sticker id in the attachment.
        assertTrue(sticker.getStickerId() > 0);
    }
}
