/*
 * A Robolectric test that launches one activity, with an optional sign-up, GPS fix and string
 * extras. It runs the main looper for three seconds of real time, then follows each screen that
 * finished after starting another. It prints the visible texts of the last screen and renders its
 * window at 1080 by 1920 into a PNG.
 */
package com.garverex.kewe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (README: "Start the app"). Properties: kewe.activity (a class name, default the
 * launcher MainActivity), kewe.extras (name=value,... as string extras), kewe.signin (sign a new user up and in
 * first), kewe.location (LAT,LON: the device's GPS fix, location permission granted), kewe.screenshot (the PNG to
 * write). Prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {
    @Test
    public void launch() throws Exception {
        if (System.getProperty("kewe.signin") != null) {
            // signUp registers, logs in and binds the chat service before any activity exists.
            System.out.println("Signed in as " + signUp(System.getProperty("kewe.signin")).username);
        }
        if (System.getProperty("kewe.location") != null) {
            String[] latLon = System.getProperty("kewe.location").split(",");
            // e.g. "52.5,13.4" sets latitude 52.5 and longitude 13.4.
            fix(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        String name = System.getProperty("kewe.activity", "com.garverex.kewe.activity.MainActivity");
        Intent intent = new Intent(app(), Class.forName(name));
        // The default empty string splits into one empty item, which has no '=' and adds nothing.
        String extras = System.getProperty("kewe.extras", "");
        for (String pair : extras.split(",")) {
            if (pair.contains("=")) {
                // Splits at the first '=', so "a=b=c" gives extra a with value "b=c"; a value
                // cannot hold a comma, since pairs are split on commas.
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // setup takes the activity through create, start and resume and makes its window visible.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        long end = System.currentTimeMillis() + 3000;
        // waitFor runs the main looper between checks, so the app's HTTP answers and posted work
        // are handled during these three seconds.
        waitFor(() -> System.currentTimeMillis() > end);
        // As Android would, a screen that finishes itself gives way to the one it started.
        Intent next;
        // A screen is replaced only while it is finishing and has started another; each
        // replacement gets two more seconds.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            long then = System.currentTimeMillis() + 2000;
            waitFor(() -> System.currentTimeMillis() > then);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // Measured and laid out explicitly at a fixed 1080 x 1920, so the drawing has a size
        // whatever the emulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory.
        File file = new File(System.getProperty("kewe.screenshot", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Views that are hidden or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and texts print in depth-first order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
