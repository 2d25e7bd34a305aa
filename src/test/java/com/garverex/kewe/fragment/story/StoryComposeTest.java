package com.garverex.kewe.fragment.story;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garverex.kewe.AppTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoryComposeTest extends AppTestBase {

    static MainActivity openCamera() throws Exception {
        signUp("story");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("splash", false)).setup().get();
        waitFor(() -> text(main.getWindow().getDecorView(), "Add to your story") != null);
        View v = text(main.getWindow().getDecorView(), "Add to your story");
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        waitFor(() -> true);
        return main;
    }

    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void takePhoto() throws Exception {
        MainActivity main = openCamera();
        System.out.println("pager item " + ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        System.out.println("camera id " + ShadowCamera.getLastOpenedCameraId());
        View capture = main.findViewById(R.id.view_capture);
        tap(capture);
        waitFor(() -> true);
        Thread.sleep(1000);
        waitFor(() -> true);
        System.out.println("preview_top " + main.findViewById(R.id.preview_top).getVisibility());
    }
}
