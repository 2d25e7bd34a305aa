package com.garverex.kewe.mvp.music;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.service.media.MediaBrowserService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of Android's media session service for MediaPlaybackService under Robolectric, whose own
 * shadows keep a session to itself. Binding the service hands out the running service (as AppTestBase does
 * for ChatService); the shadows below carry what the system would carry between the app's one session and its
 * controllers: transport controls to the session's callback, and the session's metadata, queue and activity
 * back. (The playback state already travels through the support library's own binder.)
 */
public final class MediaSessionHost {
    private static MediaSession.Callback sCallback;
    private static MediaMetadata sMetadata;
    private static List<MediaSession.QueueItem> sQueue;
    private static PendingIntent sActivity;
    private static final Map<MediaController.Callback, Handler> sCallbacks = new ConcurrentHashMap<>();
    private static MediaPlaybackService sService;

    private MediaSessionHost() {
    }

    /** Starts the service and lets a MediaBrowser bind it, as Android would. */
    public static MediaPlaybackService bind(Application app) {
        MediaPlaybackService service = sService = Robolectric.setupService(MediaPlaybackService.class);
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        ComponentName name = new ComponentName(app, MediaPlaybackService.class);
        Intent intent = new Intent(MediaBrowserService.SERVICE_INTERFACE).setComponent(name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        return service;
    }

    /**
     * As Android when the app's process ends, which Robolectric's shared JVM does not do (nor does it call the
     * @Resetter of a shadow of the tests' own): the service's position updates stop, and the session and its
     * controllers are forgotten.
     */
    public static void end() {
        if (sService != null) {
            sService.stopUpdatingPosition();
            sService = null;
        }
        Session.reset();
    }

    /** Calls reach the other side later on the main thread, as calls through the system do. */
    private static void deliver(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            sCallback = callback;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            sMetadata = metadata;
            for (MediaController.Callback callback : sCallbacks.keySet()) {
                sCallbacks.get(callback).post(() -> callback.onMetadataChanged(metadata));
            }
        }

        @Implementation
        protected void setQueue(List<MediaSession.QueueItem> queue) {
            sQueue = queue == null ? null : new ArrayList<>(queue);
            for (MediaController.Callback callback : sCallbacks.keySet()) {
                sCallbacks.get(callback).post(() -> callback.onQueueChanged(queue));
            }
        }

        @Implementation
        protected void setSessionActivity(PendingIntent activity) {
            sActivity = activity;
        }

        @Resetter
        public static void reset() {
            ShadowMediaSession.reset();
            sCallback = null;
            sMetadata = null;
            sQueue = null;
            sActivity = null;
            sCallbacks.clear();
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            return sMetadata;
        }

        @Implementation
        protected List<MediaSession.QueueItem> getQueue() {
            return sQueue;
        }

        @Implementation
        @Override
        protected PendingIntent getSessionActivity() {
            return sActivity;
        }

        @Implementation
        @Override
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            sCallbacks.put(callback, handler != null ? handler : new Handler(Looper.getMainLooper()));
        }

        @Implementation
        @Override
        protected void unregisterCallback(MediaController.Callback callback) {
            sCallbacks.remove(callback);
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @Implementation
        protected void play() {
            deliver(() -> sCallback.onPlay());
        }

        @Implementation
        protected void pause() {
            deliver(() -> sCallback.onPause());
        }

        @Implementation
        protected void stop() {
            deliver(() -> sCallback.onStop());
        }

        @Implementation
        protected void seekTo(long position) {
            deliver(() -> sCallback.onSeekTo(position));
        }

        @Implementation
        protected void skipToNext() {
            deliver(() -> sCallback.onSkipToNext());
        }

        @Implementation
        protected void skipToPrevious() {
            deliver(() -> sCallback.onSkipToPrevious());
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            deliver(() -> sCallback.onCustomAction(action, args));
        }
    }
}
