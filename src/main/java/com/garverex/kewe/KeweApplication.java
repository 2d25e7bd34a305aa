/*
 * Application object that starts the SDKs, builds the Dagger AppComponent and holds small shared
 * UI state for the app. onCreate runs once per process before any activity. It sets up Twitter and
 * Crashlytics through Fabric, builds the component, records the launch with PromptManager and
 * starts loading the FFmpeg binary. It then saves the version code as a preference, starts the job
 * manager and creates the notification channels. Other code reaches the instance through
 * get(Context), then reads the component, the open-chat jid, the refresh flags and the foreground
 * flag.
 */
package com.garverex.kewe;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garverex.kewe.di.ApiModule;
import com.garverex.kewe.di.AppComponent;
import com.garverex.kewe.di.AppModule;
import com.garverex.kewe.di.AuthModule;
import com.garverex.kewe.di.DaggerAppComponent;
import com.garverex.kewe.di.StoreModule;
import com.garverex.kewe.helper.PromptManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

public class KeweApplication extends Application {

    /**
     * Created on the first getDefaultTracker call and reused after that.
     */
    private Tracker mTracker;

    /**
     * Channel ids registered in createNotificationChannels; on Android O and later a notification
     * must name a channel.
     */
    public static final String CHANNEL_ACTIVITY = "activity";
    public static final String CHANNEL_CHAT = "chat";

    private AppComponent mAppComponent;

    /**
     * Starts at 0 on every process start, so ids begin again from 0 after the process is
     * restarted.
     */
    private int mNotificationCounter = 0;

    /**
     * Jid of the chat screen now on display, or null when none is open.
     */
    private String mOpenedConversationJid;

    /**
     * Both start false and change only through their set and remove methods; each is read through
     * its has method.
     */
    private boolean mRefreshActivityFlag;
    private boolean mRefreshProfileFlag;

    /**
     * BaseActivity writes this in onResume and onPause, so it is true while one of its activities
     * is resumed.
     */
    private boolean mIsInForeground;

    public static final boolean DEV_BUILD = false;

    @Override
    public void onCreate() {
        super.onCreate();

        String consumerKey = getString(R.string.twitter_consumer_key);
        String consumerSecret = getString(R.string.twitter_consumer_secret);

        TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey, consumerSecret);

        // Fabric.with initializes the Twitter kit with the keys read from string resources, plus
        // the Crashlytics crash reporter.
        Fabric.with(this, new TwitterCore(authConfig), new Crashlytics());

        // Built before the PromptManager, AuthHelper and JobManager lookups below, since each
        // comes from it; getComponent returns null until this runs.
        mAppComponent = DaggerAppComponent.builder()
                .apiModule(new ApiModule())
                .appModule(new AppModule(this))
                .authModule(new AuthModule())
                .storeModule(new StoreModule())
                .build();

        // Every process start counts as one launch, and initLaunchDate receives the current time
        // on each start.
        PromptManager promptManager = mAppComponent.getPromptManager();
        promptManager.incrementLaunchCount();
        promptManager.initLaunchDate(new Date());

        initFFmpeg();

        try {
            // Stores this package's versionCode under "app_version"; if NameNotFoundException is
            // thrown it is only printed and the key is not written.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            mAppComponent.getAuthHelper().setPreference("app_version", versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mAppComponent.getJobManager().start();

        createNotificationChannels();
    }

    public static KeweApplication get(Context context) {
        // Casts the application context, so it returns the same instance from any activity,
        // service or view context.
        return (KeweApplication) context.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so classes in secondary dex files can
        // load on devices without native multidex support.
        MultiDex.install(this);
    }

    public AppComponent getComponent() {
        return mAppComponent;
    }

    public int generateNotificationId() {
        // Returns the current value, then increments it: the first call gives 0, the next 1, then
        // 2; the method is not synchronized.
        return mNotificationCounter++;
    }

    public void setOpenedConversationJid(String jid) {
        mOpenedConversationJid = jid;
    }

    public boolean hasOpenedConversation(String jid) {
        // False when no chat is open; jid itself must not be null because equals is called on it.
        return jid.equals(mOpenedConversationJid);
    }

    public void closeConversation() {
        mOpenedConversationJid = null;
    }

    public void setRefreshActivityFlag() {
        mRefreshActivityFlag = true;
    }

    public void removeRefreshActivityFlag() {
        mRefreshActivityFlag = false;
    }

    public boolean hasRefreshActivityFlag() {
        return mRefreshActivityFlag;
    }

    public void setRefreshProfileFlag() {
        mRefreshProfileFlag = true;
    }

    public void removeRefreshProfileFlag() {
        mRefreshProfileFlag = false;
    }

    public boolean hasRefreshProfileFlag() {
        return mRefreshProfileFlag;
    }

    public boolean isInForeground() {
        return mIsInForeground;
    }

    public void setIsInForeground(boolean isInForeground) {
        mIsInForeground = isInForeground;
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     */
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized so concurrent first calls create only one tracker from the
        // analytics_global_config XML.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.analytics_global_config);
        }
        return mTracker;
    }

    public boolean isRoboTestRun() {
        // Always returns false in this class.
        return false;
    }

    private void initFFmpeg() {
        FFmpeg ffmpeg = FFmpeg.getInstance(getApplicationContext());
        try {
            // The handler callbacks are empty, so the outcome of loading is not reported anywhere;
            // FFmpegNotSupportedException is only printed.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void clearGlideCacheInBackground() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(KeweApplication.this).clearDiskCache();
            }
        });
    }

    private void createNotificationChannels() {
        // Channels exist only from Android O (API 26), so older versions skip this; creating a
        // channel whose id already exists keeps the user's settings, so running it on every start
        // is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel activityChannel =
                    new NotificationChannel(CHANNEL_ACTIVITY, "Activity", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(activityChannel);
            NotificationChannel chatChannel =
                    new NotificationChannel(CHANNEL_CHAT, "Chat", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(chatChannel);
        }
    }
}
