/*
 * Shows a post's link preview as either an audio card (artist, song, cover, service) or a video
 * card (thumbnail, title, subtitle, duration). Tapping the card swaps in an embedded WebView
 * player. setLink sizes and fills the card, and a tap calls loadWebView, which loads the link's
 * embed URL with an access token header. MyWebViewClient keeps navigation on that URL. On each
 * finished page it hides the spinner and shows either the WebView or, for about:blank, the preview
 * that matches the link type. clear() loads about:blank, which takes the view back to its preview.
 */
package com.garverex.kewe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.garverex.kewe.R;
import com.garverex.kewe.data.entity.PostLink;
import com.garverex.kewe.other.GlideBlurTransform;
import com.garverex.kewe.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class PostLinkView extends FrameLayout {
    private final static String TAG = "PostLinkView";

    @BindView(R.id.thumbnail) ImageView thumbnail;
    @BindView(R.id.btn_play) View play;
    @BindView(R.id.container) View container;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.subtitle) TextView subtitle;
    @BindView(R.id.duration) TextView duration;
    @BindView(R.id.webview) WebView webview;

    @BindView(R.id.preview_audio) View audioPreview;
    @BindView(R.id.preview_video) View videoPreview;

    @BindView(R.id.artist) TextView artist;
    @BindView(R.id.song) TextView song;
    @BindView(R.id.audio_duration) TextView audioDuration;
    @BindView(R.id.cover) ImageView cover;
    @BindView(R.id.metadata) View metadata;
    @BindView(R.id.service_title) TextView serviceTitle;
    @BindView(R.id.service_thumb) ImageView serviceThumb;
    @BindView(R.id.progress) ProgressBar progress;
    @BindView(R.id.song_play) View songPlay;

    /**
     * Link last given to setLink. The web client reads it on navigation and on page finish.
     */
    PostLink link;
    /**
     * Sent as the access_token header when an embed is loaded, so it must be set before the card
     * is tapped.
     */
    String accessToken;

    public PostLinkView(@NonNull Context context) {
        super(context);
        init();
    }

    public PostLinkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(){
        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.view_post_link, this, true);

        ButterKnife.bind(this);

        // Scripts and DOM storage are enabled for the embedded player. Caching is off, so each
        // load fetches the page again.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        // setMediaPlaybackRequiresUserGesture exists only from API 17. Where it is set, an embed
        // can start media without a second tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Sends navigation through MyWebViewClient, so it can limit which URLs load and update the
        // overlays.
        webview.setWebViewClient(new MyWebViewClient());
    }

    public void setWebChromeClient(WebChromeClient webChromeClient){
        webview.setWebChromeClient(webChromeClient);
    }

    public void setLink(PostLink postLink, boolean forceMask){
        this.link = postLink;

        // Resets to the preview state first, because a reused view may still show the WebView or
        // spinner from an earlier link.
        webview.setVisibility(GONE);
        thumbnail.setVisibility(VISIBLE);
        play.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        songPlay.setVisibility(VISIBLE);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Card height comes from PostLink.getHeight for the full screen width. It is applied to
        // both the container and the WebView, so the player occupies the preview's height.
        int height = postLink.getHeight(width, getResources().getDisplayMetrics());

        // isAudio picks the card: an audio link hides the metadata and the video preview and shows
        // the audio preview; any other link gets the reverse.
        metadata.setVisibility(postLink.isAudio() ? GONE : VISIBLE);
        videoPreview.setVisibility(postLink.isAudio() ? GONE : VISIBLE);
        audioPreview.setVisibility(postLink.isAudio() ? View.VISIBLE : View.GONE);

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = height;
        Log.d(TAG, "size:" + width + "x" + height);
        container.setLayoutParams(layoutParams);

        layoutParams = webview.getLayoutParams();
        layoutParams.height = height;
        webview.setLayoutParams(layoutParams);
        // The soundcloud service type gets the fixed agent string "Kewe"; every other service gets
        // the http.agent system property.
        webview.getSettings().setUserAgentString(
                postLink.service == PostLink.ServiceType.soundcloud ? "Kewe" : System.getProperty("http.agent")
        );

        if (postLink.isAudio()) {
            artist.setText(postLink.channel);
            song.setText(postLink.title);
            DrawableRequestBuilder<String> coverBuilder =
                    Glide.with(getContext()).load(postLink.thumbUrl);
            // With forceMask, the cover is blurred and the tap handler below does nothing, so the
            // media cannot be opened from this view.
            if(forceMask){
                coverBuilder.transform(new GlideBlurTransform(getContext()));
            }
            coverBuilder.into(this.cover);
            audioDuration.setText(TimeUtils.formatDuration(postLink.duration));
            audioPreview.setOnClickListener(v -> {
                if (!forceMask)
                    loadWebView(postLink);
            });

            // The service label is the enum constant's name in lower case, for example soundcloud.
            serviceTitle.setText(postLink.service.name().toLowerCase());
            Glide.with(getContext()).load(postLink.serviceThumbImage).into(serviceThumb);
        } else {
            title.setText(postLink.title);
            subtitle.setText(postLink.subtitle);
            duration.setText(TimeUtils.formatDuration(postLink.duration));

            // The play button is shown again once the thumbnail arrives. Returning false in both
            // callbacks keeps Glide's default handling of the target.
            DrawableRequestBuilder<String> thumbAsyn =
                    Glide.with(getContext()).load(postLink.thumbUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target,
                                                     boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    play.setVisibility(VISIBLE);
                    return false;
                }
            });
            if(forceMask){
                thumbAsyn.transform(new GlideBlurTransform(getContext()));
            }
            thumbAsyn.into(this.thumbnail);

            // Same masking rule as the audio card: with forceMask, a tap shows the blurred
            // thumbnail only.
            videoPreview.setOnClickListener(v -> {
                        if(!forceMask)
                        loadWebView(postLink);
                    }
            );
        }
    }


    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private void loadWebView(PostLink postLink) {
        // Spinner on, play overlays off and WebView visible; onPageFinished decides the final
        // state.
        progress.setVisibility(VISIBLE);
        songPlay.setVisibility(GONE);
        play.setVisibility(GONE);
        webview.setVisibility(VISIBLE);
        Log.d(TAG, postLink.embedHtml);
        String url = postLink.embedLink;
        Map<String, String> headers = new HashMap();
        // Only this first request carries the header. Later navigations go through
        // MyWebViewClient, which reloads the embed URL without it.
        headers.put("access_token", accessToken);
        Log.d(TAG, "url:" + url);
        webview.loadUrl(url, headers);

    }

    /**
     * Keeps the WebView on the embed page and keeps the overlays in step with what is loaded.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading " + url);
            // Returning true cancels the WebView's own navigation. Only a URL equal to the link's
            // embedLink is loaded again, so any other link clicked inside the embed is ignored.
            if(url.equals(link.embedLink)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default WebViewClient implementation of this overload forwards to the String
            // overload above, so the same rule applies.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After clear(), the page is about:blank. For a sound link the audio preview and song
            // play button return; for a video link the video preview and play button return; in
            // both cases the WebView is hidden. Any other URL shows the WebView with every overlay
            // hidden. A link of any other content type gets no preview on a blank page.
            boolean blank = url.equals("about:blank");
            setVisible(audioPreview, blank && link != null && link.linkType == PostLink.ContentType.sound);
            setVisible(videoPreview, blank && link != null && link.linkType == PostLink.ContentType.video);
            setVisible(play, blank && link != null && link.linkType == PostLink.ContentType.video);
            setVisible(songPlay, blank && link != null && link.linkType == PostLink.ContentType.sound);
            // The spinner is hidden on every finished page.
            setVisible(progress, false);
            setVisible(webview, !blank);

            Log.d(TAG, "onPageFinished " + url);
        }
    }

    public void clear(){
        Log.d(TAG, "clear");
        // Loading about:blank replaces the embed, and onPageFinished then restores the preview
        // overlays.
        webview.loadUrl("about:blank");
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no space.
     */
    private void setVisible(View v, boolean visible){
        v.setVisibility(visible ? VISIBLE : GONE);
    }
}
