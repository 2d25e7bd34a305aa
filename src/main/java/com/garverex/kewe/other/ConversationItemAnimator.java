package com.garverex.kewe.other;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Messages fade and move in and out; a changed message (a receipt, an upload's progress) is
 * redrawn in place instead of cross-fading.
 */
public class ConversationItemAnimator extends DefaultItemAnimator {

    public ConversationItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
