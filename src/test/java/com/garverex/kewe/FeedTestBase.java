package com.garverex.kewe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.CreatePostResponse;
import com.garverex.kewe.data.response.FollowResponse;
import com.garverex.kewe.view.PostDetailView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

/** The feed area's tests: posts made through the app's API, the home feed as the launcher shows it. */
public abstract class FeedTestBase extends StartTestBase {

    /** The home screen that openHome built last, to hand it the intents that return to it. */
    protected static ActivityController<MainActivity> sHome;

    /** Posts a text note as the signed-in user; returns its activity id. */
    protected static String note(String text) throws Exception {
        FeedDetails details = new FeedDetails();
        details.text = text;
        details.type = "text";
        details.postTo = FeedDetails.POST_TO_PUBLIC;
        return FeedTestBase.<CreatePostResponse>call(cb -> api().createPost(details, cb)).activityId;
    }

    protected static void follow(User user) throws Exception {
        FeedTestBase.<FollowResponse>call(cb -> api().follow(user.userId, new JSONObject(), cb));
    }

    /** Another user, signed in for the calls that follow (without a chat session). */
    protected static User other(String prefix) throws Exception {
        User user = register(prefix);
        app().getComponent().getAuthHelper().login(user);
        return user;
    }

    /** A small PNG file, as a picture from the gallery. */
    protected static File png(String name, int color) throws Exception {
        File file = new File(app().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The launcher's home screen with its feed loaded; What's new is skipped. */
    protected static MainActivity openHome() throws Exception {
        app().getComponent().getAuthHelper().setPreference("last_version", Integer.MAX_VALUE);
        sHome = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(MainActivity.EXTRA_SPLASH, false)).setup();
        MainActivity main = sHome.get();
        // The feed's page is made on the pager's first layout.
        waitFor(() -> main.findViewById(R.id.swipe_refresh) != null
                && (feed(main).getAdapter().getItemCount() > 1 || main.findViewById(R.id.empty).isShown()));
        return main;
    }

    protected static RecyclerView feed(MainActivity main) {
        return main.findViewById(R.id.swipe_refresh).findViewById(R.id.list);
    }

    /** The card of the post with this text, scrolled into view, once the feed has loaded it. */
    protected static PostDetailView card(RecyclerView list, String text) throws Exception {
        PostDetailView card;
        long end = System.currentTimeMillis() + 60000;
        while ((card = cardNow(list, text)) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no card " + text);
            }
            waitFor(() -> true);
        }
        return card;
    }

    private static PostDetailView cardNow(RecyclerView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitFor(() -> true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView instanceof PostDetailView
                    && withText(holder.itemView, text) != null) {
                return (PostDetailView) holder.itemView;
            }
        }
        return null;
    }

    /** The first view of this type in the list, scrolled into view; null if there is none. */
    protected static <T extends View> T shown(RecyclerView list, Class<T> type) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitFor(() -> true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && type.isInstance(holder.itemView)) {
                return type.cast(holder.itemView);
            }
        }
        return null;
    }

    /** Clicks the view or the nearest parent that takes clicks. */
    protected static void click(View view) throws Exception {
        clickable(view).performClick();
        waitFor(() -> true);
    }

    /** Picks the item with this text in the list dialog shown last. */
    protected static void chooseItem(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView() : ((AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (withText(items.getAdapter().getView(i, null, items), text) != null) {
                items.performItemClick(null, i, i);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The texts of the items of the list dialog shown last. */
    protected static String items() {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            out.append(i == 0 ? "" : ", ").append(items.getAdapter().getItem(i));
        }
        return out.toString();
    }

    /** The first view under root that passes the test, depth first. */
    protected static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
