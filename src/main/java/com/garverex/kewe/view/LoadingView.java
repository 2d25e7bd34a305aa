/*
 * Overlay for a loading area that shows a progress indicator while LOADING, an error panel with a
 * retry button on ERROR, and hides itself once LOADED. Every change goes through setState, which
 * stores the state and lets updateViewsVisibility toggle the two inflated children and this view
 * itself. A retry tap does nothing without a listener; with one, it switches back to LOADING
 * before calling onRetry.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.garverex.kewe.R;

public class LoadingView extends FrameLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    public enum State {
        LOADING, ERROR, LOADED
    }

    private State mState;
    private OnRetryListener mOnRetryListener;

    public LoadingView(Context context) {
        super(context);
        mState = State.LOADING;
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mState = State.LOADING;
        init();
    }

    private void init() {
        // Inflating must come first, because updateViewsVisibility and the retry button lookup
        // both find children from this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading_view, this);
        updateViewsVisibility();

        Button retryButton = (Button) findViewById(R.id.error_retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryListener != null) {
                    setState(State.LOADING);
                    mOnRetryListener.onRetry();
                }
            }
        });
    }

    public void setState(State state) {
        mState = state;
        updateViewsVisibility();
    }

    public void setLoading() {
        setState(State.LOADING);
    }

    public void setLoaded() {
        setState(State.LOADED);
    }

    public void setError() {
        setState(State.ERROR);
    }

    public State getState() {
        return mState;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        mOnRetryListener = onRetryListener;
    }

    private void updateViewsVisibility() {
        ProgressView progress = (ProgressView) findViewById(R.id.progress);
        View error = findViewById(R.id.error);
        // Progress and error are never both visible; in LOADED both are GONE along with the whole
        // view.
        progress.setVisibility(mState == State.LOADING ? VISIBLE : GONE);
        error.setVisibility(mState == State.ERROR ? VISIBLE : GONE);
        setVisibility(mState == State.LOADED ? GONE : VISIBLE);
    }

}
