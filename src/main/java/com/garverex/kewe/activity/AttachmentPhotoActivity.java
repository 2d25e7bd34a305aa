/*
 * Full-screen viewer for one attachment image, loaded with Glide from a local file or a URL; a tap
 * on the background closes it.
 */
package com.garverex.kewe.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;

import java.io.File;

public class AttachmentPhotoActivity extends Activity {

    /**
     * Intent extra keys: the attachment type, a local file path and a remote URL.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_URL = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_photo);

        String type = getIntent().getStringExtra(EXTRA_TYPE);

        // Drawings get the bg color behind them; other types keep the layout's own background.
        if ("drawing".equals(type)) {
            findViewById(R.id.background).setBackgroundColor(getResources().getColor(R.color.bg));
        }

        ImageView imageView = findViewById(R.id.image);

        String imageUrl = getIntent().getStringExtra(EXTRA_URL);
        String imageFilePath = getIntent().getStringExtra(EXTRA_FILE);

        Log.d("AttachmentPhotoActivity", "url:"+imageUrl+"|file:"+imageFilePath);

        // The local file wins when its path is given and the file exists; otherwise the URL is
        // loaded. Example: a path whose file has been deleted falls back to the URL.
        if (imageFilePath != null) {
            File imageFile = new File(imageFilePath);
            if (imageFile.exists()) {
                Glide.with(this)
                        .load(imageFile)
                        .into(imageView);
            } else {
                Glide.with(this)
                        .load(imageUrl)
                        .into(imageView);
            }
        } else {
            Glide.with(this)
                    .load(imageUrl)
                    .into(imageView);
        }

        // Any tap on the background view ends the activity.
        findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
