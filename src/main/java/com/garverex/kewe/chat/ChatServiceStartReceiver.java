/*
 * Starts ChatService when this receiver gets a broadcast, but only if a freshly built AuthHelper
 * reports a logged-in user; otherwise it does nothing.
 */
package com.garverex.kewe.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garverex.kewe.auth.AuthHelper;

public class ChatServiceStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AuthHelper authHelper = new AuthHelper(context);
        if (authHelper.isLoggedIn()) {
            Intent service = new Intent(context, ChatService.class);
            context.startService(service);
        }
    }
}
