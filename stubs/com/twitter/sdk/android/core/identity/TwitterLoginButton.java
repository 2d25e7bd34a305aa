// Stand-in for Twitter Kit's TwitterLoginButton: a button that starts Twitter sign-in. Sign-in is
// not available here, so a click reports a failure to the callback and no session is made.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Activity activity) {
        super(activity);
        setOnClickListener(v -> mCallback.failure(new TwitterException("Twitter sign-in is not available")));
    }

    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }

    /** No sign-in activity is ever started, so no result belongs to this button. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
