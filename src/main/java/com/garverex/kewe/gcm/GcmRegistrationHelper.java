/*
 * Obtains a push token from Instance ID and keeps it, together with the instance ID, in a private
 * preferences file named after this class. register fetches both values and stores them on the
 * calling thread. registerInBackground runs the same work on a new thread, and initRegistrationId
 * does so only while no token is stored. unregister removes only the stored token, and only
 * locally; the instance ID stays in the file. Every read and write goes through getGcmPreferences,
 * so both values share that one file.
 */
package com.garverex.kewe.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.garverex.kewe.R;
import com.garverex.kewe.util.LogUtils;

import java.io.IOException;

/**
 * Helper for device registration/unregistration with GCM service.
 */
public class GcmRegistrationHelper {

    private static final String TAG = "GcmRegistrationHelper";

    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_INSTANCE_ID = "instance_id";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private Context mContext;

    public GcmRegistrationHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Gets the current registration ID for application on GCM service.
     * <p>
     * If result is empty, the registration ID is not stored.
     *
     * @return registration ID, or empty string if there is no existing
     */
    public String getRegistrationId() {
        final SharedPreferences prefs = getGcmPreferences();
        // An empty string is the default, so a token that was never stored and a removed one read
        // the same way.
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        return registrationId;
    }

    public String getInstanceId() {
        return getGcmPreferences().getString(PROPERTY_INSTANCE_ID, "");
    }

    public void initRegistrationId() {
        // An empty stored token, including the default when none was ever saved, starts a fresh
        // registration; otherwise the call does nothing.
        if (TextUtils.isEmpty(getRegistrationId())) {
            registerInBackground();
        }
    }

    /**
     * getToken blocks on the network. On IOException or NullPointerException the error is logged,
     * nothing is stored and null is returned. On success the returned token is the one just
     * stored.
     */
    public String register() {
        String token = null;
        try {
            InstanceID instanceID = InstanceID.getInstance(mContext);
            String instanceId = instanceID.getId();
            token = instanceID.getToken(
                    mContext.getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            // Storing happens only after getToken returns, so a failed attempt leaves the
            // previously stored values untouched.
            storeRegistrationId(instanceId, token);
        } catch (IOException e) {
            LogUtils.logException(e);
        } catch (NullPointerException e) {
            LogUtils.logException(e);
        }
        return token;
    }

    public void registerInBackground() {
        // Each call starts its own thread and returns at once; the new token becomes readable
        // through getRegistrationId only after that thread finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                register();
            }
        }).start();
    }

    public void unregister() {
        removeRegistrationId();
    }

    public void unregisterInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                unregister();
            }
        }).start();
    }

    /**
     * Both keys are written through one editor, so they are applied together. apply writes to disk
     * asynchronously but updates the in-memory values immediately.
     */
    private void storeRegistrationId(String instanceId, String regId) {
        getGcmPreferences()
                .edit()
                .putString(PROPERTY_INSTANCE_ID, instanceId)
                .putString(PROPERTY_REG_ID, regId)
                .apply();
    }

    /**
     * Only the token key is removed, so getInstanceId still returns the old ID afterwards.
     */
    private void removeRegistrationId() {
        getGcmPreferences().edit()
                .remove(PROPERTY_REG_ID)
                .apply();
    }

    private SharedPreferences getGcmPreferences() {
        // MODE_PRIVATE limits the file to this app, and the file name is the class's simple name.
        return mContext.getSharedPreferences(
                GcmRegistrationHelper.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }
}
