package com.garverex.kewe.other.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Lets web videos go full screen: the page's video view is shown in the video container while the
 * normal content is hidden, and Back leaves full screen again.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View mNonVideoView;
    private final ViewGroup mVideoView;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoView) {
        mNonVideoView = nonVideoView;
        mVideoView = videoView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        mVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNonVideoView.setVisibility(View.INVISIBLE);
        mVideoView.setVisibility(View.VISIBLE);
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mVideoView.removeView(mCustomView);
        mVideoView.setVisibility(View.INVISIBLE);
        mNonVideoView.setVisibility(View.VISIBLE);
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    /**
     * Leaves full screen if a video is shown there.
     *
     * @return true if Back was used for that
     */
    public boolean onBackPressed() {
        if (mCustomView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
