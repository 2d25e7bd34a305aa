package com.garverex.kewe.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.net.ApiService;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Fetches a new GCM token after MyInstanceIDListenerService reports a refresh, off the main
 * thread. The stored token then goes to the server with the next login or sign-up.
 */
public class RegistrationIntentService extends IntentService {

    @Inject
    @Named("new")
    ApiService mApi;

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((KeweApplication) getApplication()).getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new GcmRegistrationHelper(this).register();
    }
}
