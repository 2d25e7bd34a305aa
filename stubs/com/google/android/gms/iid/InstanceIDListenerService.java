// Stand-in for play-services-iid's InstanceIDListenerService (served by no registry): the base of
// the service told when the instance's tokens must be fetched again. Nothing here ever asks for
// that, so onTokenRefresh runs only when called.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
