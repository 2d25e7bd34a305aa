/*
 * An Android service that keeps the chat manager connected while the app is in use and hands it to
 * clients in the same process through a local binder. onCreate injects the chat manager and auth
 * helper from the application component, then connects. It then schedules a status checker on a
 * handler every 60 seconds. Each run either reconnects if needed and reposts itself, or calls
 * stopSelf when the app is neither in the foreground nor fetching an archive, or when the user is
 * logged out. onDestroy cancels the pending checker and then disconnects.
 */
package com.garverex.kewe.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garverex.kewe.KeweApplication;
import com.garverex.kewe.auth.AuthHelper;

import javax.inject.Inject;

public class ChatService extends Service {

    private static final String TAG = "ChatService";

    /**
     * Returned from onBind so bound clients can reach both the service and its chat manager
     * without any interprocess calls.
     */
    public class LocalBinder extends Binder {

        public ChatService getService() {
            return ChatService.this;
        }

        public KeweChatManager getChatManager() {
            return mChatManager;
        }

    }

    private LocalBinder mBinder = new LocalBinder();


    /**
     * Both fields are null until onCreate runs the application component's inject.
     */
    @Inject KeweChatManager mChatManager;
    @Inject AuthHelper mAuthHelper;

    private KeweApplication mApplication;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        // Returning true makes the system call onRebind instead of onBind when clients bind again
        // after all of them had unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        mApplication =  (KeweApplication) getApplication();
        // Injection has to precede connect() on the next line, because mChatManager is null until
        // this call fills it.
        mApplication.getComponent().inject(this);
        mChatManager.connect();
        mHandler = new Handler();
        // The first check runs one full interval (60 seconds) after creation, not immediately.
        mHandler.postDelayed(mStatusChecker, FOREGROUND_CHECKER_INTERVAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is ignored here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Callbacks are removed before disconnecting so a pending check cannot reconnect a service
        // that is being destroyed.
        mHandler.removeCallbacks(mStatusChecker);
        mChatManager.disconnect();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connMgr =
                (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A null active network counts as offline; a network that is still connecting counts as
        // online.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Delay in milliseconds between status checks.
     */
    private static final int FOREGROUND_CHECKER_INTERVAL = 60000;

    private Handler mHandler;

    // Periodically keeps the chat connection alive while the app is in use; stops the service otherwise
    private Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            if (mApplication.isInForeground() || mChatManager.isFetchingArchive()) {
                if (mAuthHelper.isLoggedIn()) {
                    Log.d(TAG, "status checker: foreground TRUE");
                    // The checker only connects when a network is up; otherwise it registers the
                    // connectivity receiver instead of calling connect.
                    if (!mChatManager.isConnected()) {
                        Log.d(TAG, "not connected");
                        if (isNetworkConnected()) {
                            Log.d(TAG, "-> connect");
                            mChatManager.connect();
                        }
                        else {
                            Log.d(TAG, "-> register connectivity change receiver");
                            mChatManager.registerConnectivityChangeReceiver();
                        }
                    }
                    Log.d(TAG, "connected");
                    // Only this branch reposts, so either stopSelf branch ends the loop for good.
                    mHandler.postDelayed(mStatusChecker, FOREGROUND_CHECKER_INTERVAL);
                }
                else {
                    Log.d(TAG, "status checker: foreground FALSE -> disconnect");
                    stopSelf();
                }
            }
            else {
                Log.d(TAG, "status checker: foreground FALSE -> disconnect");
                stopSelf();
            }

        }
    };

}
