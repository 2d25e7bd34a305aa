package com.garverex.kewe;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.response.CreatePostResponse;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.mime.TypedFile;

import static org.robolectric.Shadows.shadowOf;

/** The discovery and profile tests: the home screen of a fresh user, posts, and views found by their text. */
public abstract class PeopleTestBase extends StartTestBase {

    /** The activity tab's unread badge pulses for ever: frames run only as a test lets time pass (idle()). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Signs a fresh user up and opens the home screen past What's new. */
    protected static MainActivity homeOf(String prefix) throws Exception {
        return homeOf(signUp(prefix));
    }

    /** Signs that user in and opens the home screen past What's new. */
    protected static MainActivity homeOf(User user) {
        app().getComponent().getAuthHelper().login(user);
        app().getComponent().getAuthHelper().hideWhatsNew();
        MainActivity main = home();
        idle();
        return main;
    }

    /** Opens a home tab by clicking its icon's cell in the tab bar. */
    protected static void tab(MainActivity main, int iconId) {
        ((View) main.findViewById(iconId).getParent()).performClick();
        idle();
    }

    /** Posts a picture (and its text) as the signed-in user. */
    protected static String picture(String text) throws Exception {
        FeedDetails details = new FeedDetails();
        details.text = text;
        details.type = "image";
        details.postTo = "public";
        TypedFile image = image();
        CreatePostResponse post = call((Callback<CreatePostResponse> cb) -> api().createPost(details, image, cb));
        return post.activityId;
    }

    protected static TypedFile image() throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new TypedFile("image/png", file);
    }

    /** Signs a user up who posts a picture; that user stays signed in. */
    protected static User author(String prefix, String text) throws Exception {
        User user = signUp(prefix);
        picture(text);
        return user;
    }

    /** The device's address book: one contact, with that e-mail. */
    protected static void contacts(String email) {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).mEmail = email;
    }

    public static class Contacts extends ContentProvider {
        String mEmail;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean emails = uri.toString().startsWith(Email.CONTENT_URI.toString());
            MatrixCursor cursor = new MatrixCursor(new String[]{emails ? Email.DATA : BaseColumns._ID});
            cursor.addRow(new Object[]{emails ? mEmail : "1"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lets the app's pending background tasks (AsyncTask) finish and post their results. */
    protected static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(15, TimeUnit.SECONDS);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits until a shown view under root reads `text`, scrolling lists through their rows. */
    protected static View find(View root, String text) throws Exception {
        try {
            return find(() -> search(root, text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown in: " + texts(root));
        }
    }

    /** Waits for the view, returning it as found, before the looper runs again. */
    private static View find(Callable<View> view) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        for (View hit = view.call(); ; hit = view.call()) {
            if (hit != null) {
                return hit;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not shown");
            }
            idle();
            Thread.sleep(10);
        }
    }

    /** Clicks the shown view that reads `text`, or the row or card around it that takes the clicks. */
    protected static void click(View root, String text) throws Exception {
        clickable(find(root, text)).performClick();
        idle();
    }

    /** The list row (a direct child of a list) that shows `text`. */
    protected static View row(View root, String text) throws Exception {
        return find(() -> {
            View view = search(root, text);
            while (view != null && !(view.getParent() instanceof RecyclerView || view.getParent() instanceof AbsListView)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return view;
        });
    }

    /** Taps the list row that shows `text`, as a touch on it would. */
    protected static void clickRow(View root, String text) throws Exception {
        View row = row(root, text);
        if (row.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        idle();
    }

    /** The row `n` places above that row on screen. */
    protected static View above(View row, int n) {
        ViewGroup list = (ViewGroup) row.getParent();
        return list.getChildAt(list.indexOfChild(row) - n);
    }

    /** All the texts a view shows, in order. */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The signed-in user's follow state towards that user, as the server tells it (0 none, 1 following, 2 requested). */
    protected static int followState(User user) throws Exception {
        return PeopleTestBase.<User>call(cb -> api().getUserProfile(user.userId, cb)).followState;
    }

    /** The shown view under root that reads `text` now, or null; lists are scrolled through their rows. */
    protected static View search(View root, String text) {
        View hit = search(root, text, false);
        return hit != null ? hit : search(root, text, true);
    }

    private static View search(View view, String text, boolean scroll) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        int rows = !scroll ? 0 : view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                ? ((RecyclerView) view).getAdapter().getItemCount()
                : view instanceof AbsListView && ((AbsListView) view).getAdapter() != null
                ? ((AbsListView) view).getAdapter().getCount() : 0;
        for (int i = 0; i < rows; i++) {
            if (view instanceof RecyclerView) {
                ((RecyclerView) view).scrollToPosition(i);
            } else {
                ((AbsListView) view).setSelection(i);
            }
            idle();
            View hit = children((ViewGroup) view, text, scroll);
            if (hit != null) {
                return hit;
            }
        }
        return view instanceof ViewGroup ? children((ViewGroup) view, text, scroll) : null;
    }

    private static View children(ViewGroup group, String text, boolean scroll) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View hit = search(group.getChildAt(i), text, scroll);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }
}
