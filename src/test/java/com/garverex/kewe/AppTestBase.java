package com.garverex.kewe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.garverex.kewe.chat.ChatService;

import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.mvp.music.MediaSessionHost;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.server.KeweServer;
import com.facebook.internal.FacebookInitProvider;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the real KeweApplication and its Dagger graph against the REST replacement on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static int sUserCounter;
    private static final List<ChatService> sChatServices = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        String base = KeweServer.start();
        System.setProperty("kewe.api.new", base);
        System.setProperty("kewe.api.read", base + "/rest_api_v1_5");
        System.setProperty("kewe.chat.host", "127.0.0.1");
    }

    /** As Android would at the app's start: the manifest's Facebook provider initialises the SDK. */
    @Before
    public void installProviders() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.garverex.kewe.FacebookInitProvider");
    }

    /**
     * As Android when the app's process ends, which Robolectric's shared JVM does not do: the test's chat services
     * disconnect and the database helper, which OrmLite keeps in a static field, is released. Left as they are, an
     * open connection would post its messages into the next test, and the next app would read this one's chats (the
     * home tabs' badges then pulse for ever).
     */
    @After
    public void endProcess() {
        for (ChatService service : sChatServices) {
            service.onDestroy();
        }
        sChatServices.clear();
        MediaSessionHost.end();
        OpenHelperManager.releaseHelper();
    }

    /** As the Play Store app would: its billing service answers binds (the stand-in answers unpaid). */
    @Before
    public void installPlayStoreBilling() {
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"),
                new com.android.vending.billing.InAppBillingService());
    }

    protected static KeweApplication app() {
        return (KeweApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: the app's HTTP answers arrive on it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** Runs what is due on the main looper; with frames paused (endless animations), a frame's time passes. */
    private static void idle() {
        if (ShadowChoreographer.isPaused()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs a new user up through the app's own ApiService and logs in as the app does. */
    public static User signUp(String prefix) throws Exception {
        User user = register(prefix);
        app().getComponent().getAuthHelper().login(user);
        bindChatService();
        return user;
    }

    /** Signs a new user up through the app's ApiService without logging in (e.g. a chat peer). */
    public static User register(String prefix) throws Exception {
        String name = prefix + (++sUserCounter) + System.nanoTime() % 100000;
        ApiService api = app().getComponent().getApiService();
        final AtomicReference<Object> result = new AtomicReference<>();
        api.register(name, name, name + "@mail.example", "secret1", null, null, null, null, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                result.set(user);
            }

            @Override
            public void failure(RetrofitError error) {
                result.set(error);
            }
        });
        waitFor(() -> result.get() != null);
        if (result.get() instanceof RetrofitError) {
            throw (RetrofitError) result.get();
        }
        return (User) result.get();
    }

    /** The device's last GPS fix, as its LocationManager gives it (the host's part of the location services). */
    public static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The screen that `from` started last, built as Android would, after its first frame; fails if it is another one. */
    public static <T extends android.app.Activity> T nextScreen(android.app.Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next + ", expected " + expected.getSimpleName());
        }
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return screen;
    }

    /** The view or the nearest parent that takes clicks. */
    protected static View clickable(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** As Android would once the chat service is started: binding it hands out the running service. */
    public static ChatService bindChatService() {
        ChatService service = Robolectric.setupService(ChatService.class);
        sChatServices.add(service);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ChatService.class),
                service.onBind(new Intent(app(), ChatService.class)));
        return service;
    }
}
