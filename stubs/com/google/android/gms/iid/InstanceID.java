// Stand-in for play-services-iid's InstanceID (served by no registry): the app instance's id and its
// push tokens, made on the device and kept in shared preferences; a token is
// "<instance id>:<random part>", one per sender and scope.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getId() {
        return getOrMake(mPrefs, "id", 8);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return getId() + ":" + getOrMake(mPrefs, "token|" + authorizedEntity + "|" + scope, 105);
    }

    private static synchronized String getOrMake(SharedPreferences prefs, String key, int bytes) {
        String value = prefs.getString(key, null);
        if (value == null) {
            byte[] random = new byte[bytes];
            RANDOM.nextBytes(random);
            value = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
