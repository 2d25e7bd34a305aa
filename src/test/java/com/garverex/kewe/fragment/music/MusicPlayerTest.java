/*
 * Exercises playback. Each test signs up, binds MediaPlaybackService through MediaSessionHost
 * before any music screen opens, and reaches a song through the shared MusicTest helpers. It then
 * checks the effect of the player's buttons both on screen and through a MediaControllerCompat
 * built on the service's session token, which reads the playback state, metadata and queue that
 * the screens do not expose. The Config installs MediaSessionHost's shadows and a tall screen so
 * lists lay out whole.
 */
package com.garverex.kewe.fragment.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garverex.kewe.AppTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.AlbumDetailActivity;
import com.garverex.kewe.activity.MusicActivity;
import com.garverex.kewe.activity.MusicPlayerActivity;
import com.garverex.kewe.activity.QueueActivity;
import com.garverex.kewe.activity.SongOptionsActivity;
import com.garverex.kewe.mvp.music.MediaPlaybackService;
import com.garverex.kewe.mvp.music.MediaSessionHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.garverex.kewe.fragment.music.MusicTest.click;
import static com.garverex.kewe.fragment.music.MusicTest.openMusic;
import static com.garverex.kewe.fragment.music.MusicTest.search;
import static com.garverex.kewe.fragment.music.MusicTest.songRow;
import static com.garverex.kewe.fragment.music.MusicTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback from the app's start through MediaPlaybackService and the ExoPlayer stand-in, with the system's part
 * played by MediaSessionHost.
 */
@Config(qualifiers = "h2000dp", shadows = {MediaSessionHost.Session.class, MediaSessionHost.Controller.class,
        MediaSessionHost.Controls.class})
public class MusicPlayerTest extends AppTestBase {

    @Test
    public void thePlayerPlaysTheQueueOfAnAlbum() throws Exception {
        signUp("music");
        // Bound first, so the player screens find the service running; its session token later
        // gives the controller used for the checks.
        MediaPlaybackService service = MediaSessionHost.bind(app());
        MusicActivity music = openMusic().get();
        click(search(music, "Afterglow"), "Afterglow");
        AlbumDetailActivity album = nextScreen(music, AlbumDetailActivity.class);
        songRow(album, "Neon Rain").performClick();
        MusicPlayerActivity player = nextScreen(album, MusicPlayerActivity.class);
        TextView name = player.findViewById(R.id.name);
        // The title appears once the song has loaded, which happens asynchronously.
        waitFor(() -> "Neon Rain".equals(name.getText().toString()));
        MediaControllerCompat session = new MediaControllerCompat(app(), service.getSessionToken());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.getPlaybackState().getState());
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The first posted notification is taken as playback's and must offer three actions.
        assertEquals(3, notification.actions.length);

        // The play button toggles: pressed while playing, it pauses.
        player.findViewById(R.id.btn_play).performClick();
        waitFor(() -> session.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        // The listener is called directly with fromUser true, as a drag to 61000 ms would call it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 61000, true);
        player.findViewById(R.id.btn_play).performClick();
        // 61000 ms is 61 seconds, shown as 1:01 once playback resumes.
        waitFor(() -> "1:01".equals(((TextView) player.findViewById(R.id.time_elapsed)).getText().toString()));

        // In the album's order, next moves to the third song and previous goes back to the second.
        player.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "Late Train".equals(name.getText().toString()));
        player.findViewById(R.id.btn_prev).performClick();
        waitFor(() -> "Neon Rain".equals(name.getText().toString()));

        player.findViewById(R.id.btn_queue).performClick();
        QueueActivity queue = nextScreen(player, QueueActivity.class);
        // Each title is awaited on its own, since the queue fills asynchronously; the enhanced-for
        // variable is effectively final, so the lambda can capture it.
        for (String song : new String[]{"First Light", "Neon Rain", "Late Train"}) {
            waitFor(() -> text(queue.findViewById(R.id.recycler_view), song) != null);
        }

        // The mini player of the music screen follows the session and opens the player.
        View miniPlayer = music.findViewById(R.id.mini_player);
        waitFor(() -> text(miniPlayer, "Neon Rain") != null);
        miniPlayer.findViewById(R.id.btn_play_pause).performClick();
        waitFor(() -> session.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
        // The mini player's start is read from the application's shadow, not the music screen's.
        miniPlayer.performClick();
        assertEquals(MusicPlayerActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSaveButtonSavesRemovesAndSavesTheSongAgain() throws Exception {
        signUp("music");
        MediaSessionHost.bind(app());
        MusicActivity music = openMusic().get();
        click(search(music, "Afterglow"), "Afterglow");
        AlbumDetailActivity album = nextScreen(music, AlbumDetailActivity.class);
        songRow(album, "Neon Rain").performClick();
        MusicPlayerActivity player = nextScreen(album, MusicPlayerActivity.class);
        View save = player.findViewById(R.id.btn_save);
        save.performClick();
        // showedToast matches any toast shown since the last reset.
        waitFor(() -> ShadowToast.showedToast("Song saved"));
        save.performClick();
        waitFor(() -> ShadowToast.showedToast("Song removed"));
        // Without the reset, the earlier "Song saved" toast would end the third wait at once.
        ShadowToast.reset();
        save.performClick();
        waitFor(() -> ShadowToast.showedToast("Song saved"));
    }

    @Test
    public void aSongAddedToTheQueueStartsOrPlaysAfterTheOthers() throws Exception {
        signUp("music");
        // The controller is built from the bound service before any screen opens.
        MediaControllerCompat session = new MediaControllerCompat(app(), MediaSessionHost.bind(app()).getSessionToken());
        MusicActivity music = openMusic().get();
        click(search(music, "Slow Tide"), "Slow Tide");
        AlbumDetailActivity album = nextScreen(music, AlbumDetailActivity.class);
        // With nothing playing, the song starts.
        songRow(album, "Harbour").findViewById(R.id.btn_more).performClick();
        click(nextScreen(album, SongOptionsActivity.class), "Add to queue");
        waitFor(() -> session.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        // The session's metadata confirms which song the add started.
        assertEquals("Harbour", session.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        // While it plays, another song goes to the end of the queue and plays after it.
        songRow(album, "Driftwood").findViewById(R.id.btn_more).performClick();
        click(nextScreen(album, SongOptionsActivity.class), "Add to queue");
        // A queue of two shows the second song was appended rather than played.
        waitFor(() -> session.getQueue().size() == 2);
        album.findViewById(R.id.mini_player).performClick();
        // The mini player's intent is recorded on the application, so the player is built from it
        // by hand.
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.btn_queue).performClick();
        RecyclerView queue = nextScreen(player, QueueActivity.class).findViewById(R.id.recycler_view);
        // Driftwood as the second child shows the song went to the end of the queue.
        waitFor(() -> queue.getChildCount() == 2 && text(queue.getChildAt(1), "Driftwood") != null);
        player.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "Driftwood".equals(((TextView) player.findViewById(R.id.name)).getText().toString()));
    }
}
