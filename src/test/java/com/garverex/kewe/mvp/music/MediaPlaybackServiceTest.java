/*
 * Checks MediaPlaybackService's playback rules by sending transport controls and custom actions to
 * its session through a MediaControllerCompat, as the player screen does. The MediaSessionHost
 * shadows route those calls to the service's session callback by posting them to the main looper,
 * so each test idles the looper (or waits) before reading the metadata or playback state. play()
 * binds a fresh service, loads the three-song album "Afterglow" as its queue and starts one song;
 * the tests then check skipping at the queue's ends, play reporting, seeking, audio focus, pausing
 * and stopping.
 */
package com.garverex.kewe.mvp.music;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.SongQueue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of playback, sent to the service's session as the player screen sends them. */
@Config(qualifiers = "h2000dp", shadows = {MediaSessionHost.Session.class, MediaSessionHost.Controller.class,
        MediaSessionHost.Controls.class})
public class MediaPlaybackServiceTest extends StartTestBase {

    @Before
    public void signIn() throws Exception {
        signUp("playback");
    }

    // Set by each play() call so tests can inspect the running service's shadow (foreground
    // notification, stopSelf) or destroy it.
    private MediaPlaybackService mService;

    /** Hands the service the album "Afterglow" (three songs) and plays the song at `position`. */
    private MediaControllerCompat play(int position) throws Exception {
        MediaPlaybackService service = mService = MediaSessionHost.bind(app());
        Album album = api().getMusicSearch("Afterglow").toBlocking().first().albums.get(0);
        MediaControllerCompat session = new MediaControllerCompat(app(), service.getSessionToken());
        Bundle queue = new Bundle();
        queue.putSerializable(MediaPlaybackService.EXTRA_QUEUE, new SongQueue(album));
        // Both custom actions are only posted here; the idle below runs them in the order sent, so
        // the queue is set before the item is played.
        session.getTransportControls().sendCustomAction(MediaPlaybackService.ACTION_SET_QUEUE, queue);
        Bundle item = new Bundle();
        item.putInt(MediaPlaybackService.EXTRA_POSITION, position);
        session.getTransportControls().sendCustomAction(MediaPlaybackService.ACTION_PLAY_QUEUE_ITEM, item);
        shadowOf(Looper.getMainLooper()).idle();
        return session;
    }

    private static String title(MediaControllerCompat session) {
        return session.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    /** The plays of the artist of "Afterglow", by every user. */
    private static int plays() {
        // Reads the artist's play count from the server; a report raises it by one.
        return api().getMusicArtist("1").toBlocking().first().monthlyPlays;
    }

    @Test
    public void skippingStopsAtTheEndsOfTheQueue() throws Exception {
        MediaControllerCompat session = play(0);
        // At position 0 skipping back stays on the first song, and the three posted skips forward
        // run in one idle, stopping on the last of the three songs, whose track number reads 2.
        session.getTransportControls().skipToPrevious();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First Light", title(session));
        for (int i = 0; i < 3; i++) {
            session.getTransportControls().skipToNext();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Late Train", title(session));
        assertEquals(2, session.getMetadata().getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER));
    }

    @Test
    public void aSongIsReportedPlayedOnceTenSecondsIn() throws Exception {
        int before = plays();
        MediaControllerCompat session = play(0);
        // Nine seconds, a pause and play, then nine more: the 18 seconds played must not add up to
        // a report, so the pause restarts the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        session.getTransportControls().pause();
        session.getTransportControls().play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(before, plays());
        // Time goes on while the report is awaited: the player's own thread may have started the ten seconds again.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return plays() == before + 1;
        });

        // Paused and played again, the same song is not reported again; the next one is.
        session.getTransportControls().pause();
        session.getTransportControls().play();
        // The same song resumed for ten seconds is not reported again; the next song after ten
        // seconds is, making before + 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        session.getTransportControls().skipToNext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return plays() >= before + 2;
        });
        // The half-second wait gives a late extra report time to arrive, so the exact + 2 check
        // would catch it.
        Thread.sleep(500);
        assertEquals(before + 2, plays());
    }

    @Test
    public void whilePlayingTheSessionFollowsThePlayersPosition() throws Exception {
        MediaControllerCompat session = play(0);
        session.getTransportControls().seekTo(61000);
        // The seek is posted, so the test waits until the session's reported position reaches
        // 61000 ms.
        waitFor(() -> session.getPlaybackState().getPosition() == 61000);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
    }

    @Test
    public void withoutAudioFocusNothingPlays() throws Exception {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // With focus refused the item still loads (its title shows) but never plays, and no
        // foreground notification is posted.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        MediaControllerCompat session = play(1);
        assertEquals("Neon Rain", title(session));
        assertNotEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        assertNull(shadowOf(mService).getLastForegroundNotification());
    }

    /** Whether the receiver that pauses when the headphones are pulled out is registered. */
    private static boolean listensForHeadphones() {
        return shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Test
    public void pausingWhilePausedKeepsTheServiceRunning() throws Exception {
        MediaControllerCompat session = play(0);
        session.getTransportControls().pause();
        // A second pause while already paused must leave the service able to resume on play.
        session.getTransportControls().pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.getPlaybackState().getState());
        session.getTransportControls().play();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
    }

    @Test
    public void stoppingWhilePlayingNoLongerListensForTheHeadphones() throws Exception {
        MediaControllerCompat session = play(0);
        assertTrue(listensForHeadphones());
        session.getTransportControls().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, session.getPlaybackState().getState());
        assertFalse(listensForHeadphones());
        // Stop must unregister the noisy-audio receiver and call stopSelf; the test then calls
        // onDestroy itself so the service shuts down.
        assertTrue(shadowOf(mService).isStoppedBySelf());
        mService.onDestroy();
    }
}
