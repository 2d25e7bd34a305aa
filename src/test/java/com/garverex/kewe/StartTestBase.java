package com.garverex.kewe;

import android.app.Dialog;
import android.content.Intent;

import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.net.ApiService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The start area's tests: the app opened at its launcher, and the server asked through the app's API. */
public abstract class StartTestBase extends AppTestBase {

    /** The launcher screen of a signed-in user, without the splash. */
    protected static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(MainActivity.EXTRA_SPLASH, false)).setup().get();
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

    /** Clicks a button of the dialog shown last (support or framework AlertDialog). */
    protected static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
