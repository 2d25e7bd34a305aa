/*
 * Reports the soft keyboard's height through an invisible popup that covers no width and the full
 * height. The keyboard resizes the popup. On each global layout of its view, the provider
 * subtracts the bottom of the visible frame from the display height and passes the result and the
 * current orientation to the observer. Callers construct it and set an observer, then call start
 * after the activity's window is attached. close clears the observer and dismisses the popup.
 */
package com.garverex.kewe.util.keyboardheight;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible full-height popup resizes when the keyboard opens, and
 * the part of the screen it loses is the keyboard's height (0 when closed).
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity mActivity;
    private final View mPopupView;
    private final View mParentView;
    private KeyboardHeightObserver mObserver;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        mActivity = activity;
        mPopupView = new View(activity);
        setContentView(mPopupView);
        // ADJUST_RESIZE makes the popup's window shrink when the keyboard opens; without it the
        // visible frame would not change and the height would stay 0.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Lets the popup be laid out together with the input method so the keyboard resizes it.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // With zero width the popup covers none of the activity's content.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        // Used to anchor showAtLocation, and its window token tells start whether the activity
        // window is attached yet.
        mParentView = activity.findViewById(android.R.id.content);

        mPopupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    /**
     * Shows the popup; call it once the activity's window is attached.
     */
    public void start() {
        // Showing a popup before the anchor has a window token fails, and isShowing keeps it from
        // being shown twice.
        if (!isShowing() && mParentView.getWindowToken() != null) {
            showAtLocation(mParentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // The observer is cleared first, so layouts caused by the dismissal report nothing.
        mObserver = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        mObserver = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        mPopupView.getWindowVisibleDisplayFrame(rect);
        // For example, a 1920 px tall display with the visible frame ending at 1100 gives 820. The
        // value is clamped to 0 when the frame reaches the display's height or beyond.
        int keyboardHeight = Math.max(0, screenSize.y - rect.bottom);
        if (mObserver != null) {
            mObserver.onKeyboardHeightChanged(keyboardHeight, mActivity.getResources().getConfiguration().orientation);
        }
    }
}
