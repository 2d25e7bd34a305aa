/*
 * Routes an opened link to an in-app screen by the path segments of the intent data, starts that
 * screen and then closes itself.
 */
package com.garverex.kewe.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public class AppLinkActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();

        List<String> segments = uri.getPathSegments();

        String[] reservedPaths = {"legal", "search", "faq", "jobs", "calculator", "screenshot", "profile"};

        Intent intent;

        // Examples: /p/123 opens PostActivity with activity_id "123"; /someone opens
        // UserProfileActivity with user_id "someone"; /faq, a reserved word, and any other shape
        // open MainActivity.
        if (segments.size() == 2 && segments.get(0).equals("p")) {
            String postId = segments.get(1);

            intent = new Intent(this, PostActivity.class);
            intent.putExtra("activity_id", postId);
        } else if(segments.size() == 1 && !Arrays.asList(reservedPaths).contains(segments.get(0))) {
            String username = segments.get(0);

            intent = new Intent(this, UserProfileActivity.class);
            intent.putExtra("user_id", username);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        startActivity(intent);
        // finish keeps this routing screen off the back stack.
        finish();
    }
}
