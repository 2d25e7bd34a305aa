package com.garverex.kewe.fragment.pro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garverex.kewe.R;
import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.ProActivity;
import com.garverex.kewe.activity.ProMemberActivity;
import com.garverex.kewe.activity.ProPagerActivity;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.request.FeedDetails;
import com.garverex.kewe.data.request.LoginBody;
import com.garverex.kewe.data.request.PaypalBody;
import com.garverex.kewe.data.request.SubscribeBody;
import com.garverex.kewe.data.response.PaypalResponse;
import com.garverex.kewe.data.response.SubscribeResponse;
import com.garverex.kewe.data.response.CreatePostResponse;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import retrofit.mime.TypedFile;

import static org.robolectric.Shadows.shadowOf;

/** The pro area's tests: Settings' "Kewe Pro" row reached from the home screen, views found by their text. */
public abstract class ProTestBase extends StartTestBase {

    protected static AuthHelper auth() {
        return app().getComponent().getAuthHelper();
    }

    /** A fresh user who has posted a photo (so the server calls them pro-eligible), signed in anew, at home. */
    protected static MainActivity eligibleHome(String prefix) throws Exception {
        User user = signUp(prefix);
        photo();
        signInAgain(user);
        return home();
    }

    /** Posts a photo as the signed-in user; returns the post's id. */
    protected static String photo() throws Exception {
        FeedDetails details = new FeedDetails();
        details.text = "my photo";
        details.type = "image";
        details.postTo = FeedDetails.POST_TO_PUBLIC;
        TypedFile image = new TypedFile("image/png", png());
        return ProTestBase.<CreatePostResponse>call(cb -> api().createPost(details, image, cb)).activityId;
    }

    /** A small PNG file, as a picture in the gallery. */
    protected static File png() throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Signs in again as the app's sign-in does, so the stored pro state is the server's; What's new is seen. */
    protected static User signInAgain(User user) throws Exception {
        LoginBody body = new LoginBody();
        body.userhandle = user.username;
        body.password = "secret1";
        User fresh = ProTestBase.<User>call(cb -> api().login(body, cb));
        auth().login(fresh);
        auth().hideWhatsNew();
        return fresh;
    }

    /** The signed-in user as the server describes them now. */
    protected static User me() throws Exception {
        return ProTestBase.<User>call(cb -> api().getUserProfile(auth().getUserData("user_id"), cb));
    }

    /** A fresh user who posted a photo and connected PayPal, so became a member; still signed in. */
    protected static User member(String prefix) throws Exception {
        User user = signUp(prefix);
        photo();
        PaypalBody body = new PaypalBody();
        body.response = new PaypalBody.Response();
        body.response.code = "EC-" + System.nanoTime();
        ProTestBase.<PaypalResponse>call(cb -> api().connectPaypalSandbox(body, cb));
        return user;
    }

    /** A fresh user who bought a Kewe Pro tier (sku) on Play and subscribes to these members with its keys. */
    protected static User subscriber(String prefix, String sku, User... members) throws Exception {
        User user = signUp(prefix);
        buy(sku);
        for (User member : members) {
            ProTestBase.<SubscribeResponse>call(cb -> api().subscribeProUser(member.userId, new Object(), cb));
        }
        return user;
    }

    /** The signed-in user's Play purchase of a Kewe Pro tier, as the purchase screen reports it to the server. */
    protected static void buy(String sku) throws Exception {
        SubscribeBody purchase = new SubscribeBody();
        purchase.purchaseToken = "token-" + System.nanoTime();
        purchase.subscriptionId = sku;
        ProTestBase.<SubscribeResponse>call(cb -> api().subscribeConsumer(purchase, cb));
    }

    /** A member's hub, from home: Settings' "Kewe Pro" row (through the pro list for a subscriber), the pager, which moves on. */
    protected static ProMemberActivity memberHub(MainActivity main) throws Exception {
        Activity from = settingsPro(main);
        if (auth().getBooleanPreference("pro_subscriber")) {
            from = nextScreen(from, ProActivity.class);
            tap(from, "Kewe Pro");
        }
        return nextScreen(nextScreen(from, ProPagerActivity.class), ProMemberActivity.class);
    }

    /** Opens Settings from the home screen's dropdown and clicks its "Kewe Pro" row. */
    protected static SettingsActivity settingsPro(MainActivity main) throws Exception {
        main.findViewById(R.id.dropdown_settings).performClick();
        SettingsActivity settings = nextScreen(main, SettingsActivity.class);
        tap(settings, "Kewe Pro");
        return settings;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits for the view that reads `text` in the activity's content, laid out on a phone-sized screen. */
    protected static View shown(Activity activity, String text) throws Exception {
        View root = activity.findViewById(android.R.id.content);
        View[] found = new View[1];
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return (found[0] = withText(root, text)) != null;
        });
        return found[0];
    }

    /** Clicks the view that reads `text` in the activity's content: a list row as the list would, else the view that takes the click. */
    protected static void tap(Activity activity, String text) throws Exception {
        View view = shown(activity, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text. */
    protected static void toast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }
}
