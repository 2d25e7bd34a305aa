/*
 * Responds to an Instance ID token refresh by starting RegistrationIntentService with a plain
 * intent that carries no extras; no other work happens in this service.
 */
package com.garverex.kewe.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Instance ID token refresh callback.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {
    private static final String TAG = "KeweInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
