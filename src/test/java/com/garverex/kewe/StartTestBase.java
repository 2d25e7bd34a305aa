package com.garverex.kewe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garverex.kewe.activity.LandingActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.SettingsActivity;
import com.garverex.kewe.activity.VenuesActivity;
import com.garverex.kewe.activity.WelcomeActivity;
import com.garverex.kewe.data.request.LocationBody;
import com.garverex.kewe.data.response.MessageResponse;
import com.garverex.kewe.net.ApiService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start area's tests: the app opened at its launcher, and the server asked through the app's API. */
public abstract class StartTestBase extends AppTestBase {

    /** The launcher screen of a signed-in user, without the splash. */
    protected static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(MainActivity.EXTRA_SPLASH, false)).setup().get();
    }

    /** The landing screen, reached from the launcher without a session through the onboarding's Skip. */
    protected static LandingActivity landing() {
        WelcomeActivity welcome = nextScreen(Robolectric.buildActivity(MainActivity.class).setup().get(),
                WelcomeActivity.class);
        welcome.findViewById(R.id.button_skip).performClick();
        return nextScreen(welcome, LandingActivity.class);
    }

    /** The settings, opened from the home screen's dropdown. */
    protected static SettingsActivity settings() {
        MainActivity main = home();
        main.findViewById(R.id.dropdown_title).performClick();
        main.findViewById(R.id.dropdown_settings).performClick();
        return nextScreen(main, SettingsActivity.class);
    }

    /** Clicks the row of the preference with this key in the screen's preference list. */
    protected static void clickPreference(android.app.Activity activity, String key) {
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Asks the server through the app's ApiService (as the signed-in user) and waits for the answer. */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Consumer<Callback<T>> request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                result.set(t);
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
        return (T) result.get();
    }

    protected static ApiService api() {
        return app().getComponent().getApiService();
    }

    /** A place the server knows, as the place picker's "create" adds it. */
    protected static void venue(String name, double latitude, double longitude) throws Exception {
        LocationBody body = new LocationBody();
        body.name = name;
        body.latitude = latitude;
        body.longitude = longitude;
        StartTestBase.<MessageResponse>call(cb -> api().createLocation(body, cb));
    }

    /** The place picker `screen` opens at these coordinates: the row at `row` is picked and handed back. */
    protected static void pickPlace(Activity screen, double lat, double lon, int row) throws Exception {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent place = shadowOf(screen).peekNextStartedActivity();
        assertEquals(lat, place.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(lon, place.getDoubleExtra("longitude", 0), 1e-9);
        VenuesActivity venues = nextScreen(screen, VenuesActivity.class);
        ListView list = venues.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > row);
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(screen).receiveResult(place, Activity.RESULT_OK, shadowOf(venues).getResultIntent());
        waitFor(() -> true);
    }

    /** Picks an item of the list dialog shown last (a ListPreference's). */
    protected static void chooseInDialog(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a button of the dialog shown last (support or framework AlertDialog). */
    protected static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first shown TextView whose text contains this. */
    protected static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fragment of exactly that class anywhere in the activity, nested ones included. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (f != null && f.getClass() == type) {
                return type.cast(f);
            }
            T child = f == null || f.getHost() == null ? null : fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
