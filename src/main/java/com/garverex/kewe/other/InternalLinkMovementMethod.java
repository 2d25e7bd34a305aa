/*
 * When a finger lifts on a URLSpan, opens MinimalBrowserActivity with the link and a title made by
 * Utils.removeUrlPrefix. Every other event, including a lift outside any link, goes to
 * LinkMovementMethod. Each getInstance call builds a new instance bound to the given context.
 */
package com.garverex.kewe.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garverex.kewe.activity.MinimalBrowserActivity;
import com.garverex.kewe.util.Utils;

/**
 * Opens tapped web links in the app's own browser instead of another app.
 */
public class InternalLinkMovementMethod extends LinkMovementMethod {

    private final Context mContext;

    private InternalLinkMovementMethod(Context context) {
        mContext = context;
    }

    public static MovementMethod getInstance(Context context) {
        return new InternalLinkMovementMethod(context);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, a tap at x 50 with 16px left padding and no scroll gives layout
            // x 34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            // When several links overlap the offset, only the first returned span is used.
            if (links.length > 0) {
                String url = links[0].getURL();
                Intent intent = new Intent(mContext, MinimalBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", Utils.removeUrlPrefix(url));
                // Starting an activity from a non-Activity context, such as the application,
                // requires FLAG_ACTIVITY_NEW_TASK.
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
                // Returning here skips LinkMovementMethod, so the span's own onClick does not run
                // as well.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
