/*
 * Shows one image in the share-profile pager. A non-zero image resource argument is shown as it
 * is. Zero means the page draws a card: onViewCreated reads the username and name from AuthHelper
 * on the main thread, renders the card with getCustomProfileBitmap on a new thread, and posts the
 * bitmap back to the ImageView. The card is a square of accent colour with a circular avatar near
 * the top and two centred text lines below it.
 */
package com.garverex.kewe.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garverex.kewe.R;
import com.garverex.kewe.auth.AuthHelper;

/**
 * One page of the share-my-profile pager: a promote drawable, or for image 0 a card drawn from the
 * user's avatar, username and name.
 */
public class ShareProfileItemFragment extends BaseFragment {

    private static final String ARG_IMAGE_RES = "image_res";
    private static final String ARG_AVATAR_URL = "avatar_url";
    /**
     * Card and avatar sizes in pixels. With these values the avatar's left edge is (640 - 320) / 2
     * = 160, which centres it horizontally.
     */
    private static final int CARD_SIZE = 640;
    private static final int AVATAR_SIZE = 320;

    public static ShareProfileItemFragment newInstance(int imageRes, String avatarUrl) {
        ShareProfileItemFragment fragment = new ShareProfileItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_RES, imageRes);
        args.putString(ARG_AVATAR_URL, avatarUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Draws the custom card. Loads the avatar synchronously, so it must run off the main thread.
     */
    public static Bitmap getCustomProfileBitmap(FragmentActivity activity, String avatarUrl, String username, String name) {
        Bitmap card = Bitmap.createBitmap(CARD_SIZE, CARD_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(ContextCompat.getColor(activity, R.color.accent));

        float left = (CARD_SIZE - AVATAR_SIZE) / 2f;
        // The avatar circle spans y 100 to 420 and is centred at (320, 260) with radius 160.
        float top = 100f;
        if (avatarUrl != null) {
            try {
                // get() blocks until Glide has the 320 by 320 centre-cropped bitmap or fails.
                Bitmap avatar = Glide.with(activity).load(avatarUrl).asBitmap().centerCrop()
                        .into(AVATAR_SIZE, AVATAR_SIZE).get();
                Paint avatarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                BitmapShader shader = new BitmapShader(avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                // Maps the bitmap onto the circle's bounding square. A 300 by 300 result would be
                // scaled by 320 / 300, about 1.07, then moved to (160, 100), so the shader samples
                // the whole avatar inside the circle.
                matrix.setScale(AVATAR_SIZE / (float) avatar.getWidth(), AVATAR_SIZE / (float) avatar.getHeight());
                matrix.postTranslate(left, top);
                shader.setLocalMatrix(matrix);
                avatarPaint.setShader(shader);
                canvas.drawCircle(CARD_SIZE / 2f, top + AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, avatarPaint);
            } catch (Exception e) {
                Log.w("ShareProfileItem", "avatar not loaded", e);
            }
        }

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(44f);
        if (username != null) {
            // The baseline is at 100 + 320 + 70 = 490 and centred on x 320 by the CENTER
            // alignment. A null username leaves this line out.
            canvas.drawText("@" + username, CARD_SIZE / 2f, top + AVATAR_SIZE + 70f, textPaint);
        }
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(32f);
        if (name != null) {
            // The name line sits 50 pixels lower, at baseline 540, in smaller regular type.
            canvas.drawText(name, CARD_SIZE / 2f, top + AVATAR_SIZE + 120f, textPaint);
        }
        return card;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_profile_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        int imageRes = getArguments().getInt(ARG_IMAGE_RES);
        // getInt returns 0 when the argument is absent, so a missing resource also leads to the
        // drawn card.
        if (imageRes != 0) {
            image.setImageResource(imageRes);
            return;
        }
        final FragmentActivity activity = getActivity();
        final String avatarUrl = getArguments().getString(ARG_AVATAR_URL);
        AuthHelper authHelper = getAppComponent().getAuthHelper();
        final String username = authHelper.getUserData("username");
        final String name = authHelper.getUserData("name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap card = getCustomProfileBitmap(activity, avatarUrl, username, name);
                // The bitmap is built on the worker thread, but the ImageView is set only through
                // post, which runs on the UI thread.
                image.post(new Runnable() {
                    @Override
                    public void run() {
                        image.setImageBitmap(card);
                    }
                });
            }
        }).start();
    }
}
