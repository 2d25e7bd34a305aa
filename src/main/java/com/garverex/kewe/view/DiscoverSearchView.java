/*
 * Search bar that reports text changes to a SearchListener after a short pause and skips repeats
 * of the last reported query. Gaining focus or calling expand slides a back button in from the
 * left, widens the field's left margin and calls onExpand. Losing focus or cancelling reverses
 * both and calls onShrink, and a clear button shows while there is text. The listener must be set
 * before any text change, focus change or setQuery, because every path calls it without a null
 * check.
 */
package com.garverex.kewe.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garverex.kewe.R;

public class DiscoverSearchView extends FrameLayout {

    @BindView(R.id.edit_text) EditText mEditText;
    @BindView(R.id.btn_clear) View mClearButton;
    @BindView(R.id.btn_back) View mBackButton;

    private InputMethodManager mInputMethodManager;
    /**
     * Bound to the main looper, so the debounced query runnable always runs on the UI thread.
     */
    private Handler mHandler;
    private Runnable mTextChangedRunnable;
    /**
     * Last query passed to onTextChanged by setQuery or by the debounce, used to drop duplicates;
     * the search key does not update it.
     */
    private String mLastQuery;
    private boolean mExpanded;
    private SearchListener mSearchListener;

    public DiscoverSearchView(@NonNull Context context) {
        super(context);
        init();
    }

    public DiscoverSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSearchListener(SearchListener searchListener) {
        mSearchListener = searchListener;
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setTextColor(int textColor) {
        mEditText.setTextColor(textColor);
    }

    public void setHintTextColor(int hintTextColor) {
        mEditText.setHintTextColor(hintTextColor);
    }

    public String getQuery() {
        return mEditText.getText().toString();
    }

    public void setQuery(String query) {
        // setText fires the watcher, which schedules a debounced report. Recording mLastQuery here
        // makes that report see the same query and skip it, so the listener hears it once.
        mEditText.setText(query);
        // A null query empties the field, and the watcher then reports an empty query unless the
        // last one was already empty.
        if (query != null) {
            mEditText.setSelection(query.length());
            mSearchListener.onTextChanged(query);
            mLastQuery = query;
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expand() {
        // Slides the back button in without focusing the field; mExpanded becomes true at once,
        // not when the animation ends.
        if (!isExpanded()) {
            showBackButton();
        }
    }

    public void focus() {
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.getText().length());
    }

    public void cancel() {
        mEditText.setText(null);

        // If the field has focus, clearing it lets the focus listener collapse the bar; otherwise
        // the collapse runs here.
        if (mEditText.isFocused()) {
            mEditText.clearFocus();
        } else {
            hideBackButton();
        }

        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void init() {
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());

        LayoutInflater.from(getContext()).inflate(R.layout.view_discover_search, this, true);

        ButterKnife.bind(this);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Each change drops the previous pending report, so only text left unchanged for
                // the delay is reported: typing "c" then "a" within 200 ms reports just "ca".
                mHandler.removeCallbacks(mTextChangedRunnable);
                mTextChangedRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String query = s.toString();
                        if (!query.equals(mLastQuery)) {
                            mSearchListener.onTextChanged(query);
                            mLastQuery = query;
                        }
                    }
                };
                // Non-empty text waits 200 ms; empty text is posted with no delay, so clearing the
                // field is reported promptly.
                mHandler.postDelayed(mTextChangedRunnable, s.length() > 0 ? 200 : 0);

                mClearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key reports the current text at once, bypassing both the debounce and
                // the duplicate check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchListener.onTextChanged(v.getText().toString());
                    return true;
                }

                return false;
            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("DiscoverSearchView", "onFocusChange " + hasFocus);
                if (hasFocus && !mExpanded) {
                    showBackButton();
                } else if (!hasFocus && mExpanded) {
                    hideBackButton();
                }
            }
        });

        mClearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText(null);
            }
        });

        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    private void showBackButton() {
        final float backWidth = getResources().getDimensionPixelSize(R.dimen.search_button_back);

        // Placed one button width left of its origin, then animated to x 0.
        mBackButton.setX(-backWidth);
        mBackButton.setVisibility(VISIBLE);
        mBackButton.animate()
                .x(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();

        final int initialMargin = getResources().getDimensionPixelSize(R.dimen.search_view_margin);
        final int newLeftMargin = getResources().getDimensionPixelSize(R.dimen.search_button_back);
        Animation margin = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) mEditText.getLayoutParams();
                // Moves the margin from search_view_margin toward the back button width. With,
                // say, 16 and 56 px, an interpolated time of 0.5 gives 16 + 40 × 0.5 = 36.
                layoutParams.leftMargin = initialMargin + (int) ((newLeftMargin - initialMargin) * interpolatedTime);
                mEditText.setLayoutParams(layoutParams);
            }
        };
        margin.setDuration(200);
        margin.setInterpolator(new DecelerateInterpolator());
        mEditText.startAnimation(margin);

        mExpanded = true;
        mSearchListener.onExpand();
    }

    private void hideBackButton() {
        final float backWidth = getResources().getDimensionPixelSize(R.dimen.search_button_back);

        mBackButton.animate()
                .x(-backWidth)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();

        final int initialMargin = getResources().getDimensionPixelSize(R.dimen.search_view_margin);
        final int newLeftMargin = getResources().getDimensionPixelSize(R.dimen.search_button_back);
        Animation margin = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) mEditText.getLayoutParams();
                // Runs the same range backwards, from the back button width down to
                // search_view_margin, since 1 - interpolatedTime goes from 1 to 0.
                layoutParams.leftMargin = initialMargin + (int) ((newLeftMargin - initialMargin) * (1 - interpolatedTime));
                mEditText.setLayoutParams(layoutParams);
            }
        };
        margin.setDuration(200);
        margin.setInterpolator(new DecelerateInterpolator());
        mEditText.startAnimation(margin);

        // The flag and callback change as soon as the animations start, before they finish.
        mExpanded = false;
        mSearchListener.onShrink();
    }

    public interface SearchListener {

        void onTextChanged(String query);

        void onExpand();

        void onShrink();

    }

}
