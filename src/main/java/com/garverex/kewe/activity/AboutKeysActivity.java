/*
 * Shows the what_are_keys_description string resource as formatted text, with an up arrow and no
 * app icon in the action bar.
 */
package com.garverex.kewe.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.garverex.kewe.R;

public class AboutKeysActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_keys);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        TextView keysText = findViewById(R.id.text);
        String text = getResources().getString(R.string.what_are_keys_description);
        // Html.fromHtml turns the HTML tags inside the string resource into styled spans before
        // the text is set.
        keysText.setText(Html.fromHtml(text));
    }
}
