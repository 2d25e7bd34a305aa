/*
 * Inflates a horizontal row and shows an elapsed time given in milliseconds as "0:SS" in its time
 * TextView.
 */
package com.garverex.kewe.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garverex.kewe.R;

public class StoryTimeView extends LinearLayout {

    TextView mTextView;

    public StoryTimeView(Context context) {
        super(context);
        init();
    }

    public StoryTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_story_time, this, true);

        mTextView = (TextView) findViewById(R.id.time);
    }

    public void setElapsed(int elapsed) {
        // Adding 100 before the integer division rounds up the last tenth of a second: 2900 ms
        // shows 3, while 1899 ms shows 1.
        int seconds = (elapsed + 100) / 1000;

        // Pads a single digit with a zero, so 5 becomes "05".
        String secondsStr = (seconds < 10 ? "0" : "") + seconds;

        String timeStr = "0:" + secondsStr;
        mTextView.setText(timeStr);
    }
}
