/*
 * Tests the music screens reached from the home screen's music button, and holds the static
 * helpers MusicPlayerTest reuses. Each test signs up, seeds the user's library with blocking api()
 * calls, and opens MusicActivity with openMusic. It then taps views by their shown text and checks
 * the next started screen or the server's state. text, click and songRow search only views that
 * are laid out and visible, so rows outside the visible area of a shorter screen would have no
 * views to find. Screens started for a result are built by hand and answered with returnResult.
 */
package com.garverex.kewe.fragment.music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garverex.kewe.StartTestBase;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.AlbumDetailActivity;
import com.garverex.kewe.activity.AlbumsActivity;
import com.garverex.kewe.activity.ArtistDetailActivity;
import com.garverex.kewe.activity.ArtistsActivity;
import com.garverex.kewe.activity.MainActivity;
import com.garverex.kewe.activity.MusicActivity;
import com.garverex.kewe.activity.PlaylistDetailActivity;
import com.garverex.kewe.activity.PlaylistsActivity;
import com.garverex.kewe.activity.SongOptionsActivity;
import com.garverex.kewe.activity.SongsActivity;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.data.request.AddToPlaylistBody;
import com.garverex.kewe.data.request.CreatePlaylistBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music jobs, each from the home screen's music button against the REST replacement, on a tall screen that
 * shows whole lists (playback: MusicPlayerTest).
 */
@Config(qualifiers = "h2000dp")
public class MusicTest extends StartTestBase {

    /** Starts the app of a signed-in user and taps the home screen's music button. */
    static ActivityController<MusicActivity> openMusic() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.button_music).performClick();
        ActivityController<MusicActivity> music = start(main, MusicActivity.class);
        // "Featured" showing is taken as the music screen having loaded its first page.
        waitFor(() -> text(music.get(), "Featured") != null);
        return music;
    }

    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each call sees the next screen the caller
        // opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist when the
        // controller is returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Hands a screen started for a result what the finished screen set, as Android would. */
    static void returnResult(Activity caller, Activity finished) {
        // The finished screen must have called finish; its own intent identifies the request to
        // the caller, and its result code and data are whatever it set.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    static TextView text(View view, String text) {
        // A hidden view ends the search of its whole subtree, so text inside a gone or invisible
        // parent is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the whole text counts: "Follow" does not match "Following".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Children are searched depth first in order and the first match wins; the loop condition
        // also stops at views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row or button that shows this text. */
    static void click(Activity activity, String text) throws Exception {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) throws Exception {
        // The lookup is repeated after the wait, since the wait only reports that a view was
        // found.
        waitFor(() -> text(root, text) != null);
        clickable(text(root, text)).performClick();
    }

    /** The row of the screen's song list that shows this song. */
    static View songRow(Activity activity, String song) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> text(list, song) != null);
        // Only the list's laid-out children are scanned, and only their R.id.name view is
        // compared, so a song title shown elsewhere in a row does not count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null && song.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Reached when the text appeared in the list but not as any row's name.
        throw new AssertionError(song);
    }

    /** The view of a page of the music pager. */
    static View page(MusicActivity music, Class<? extends Fragment> type) {
        // Only pages the pager has already created are child fragments; the first one of the type
        // is returned.
        for (Fragment f : music.getFragment().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    /** Types into the search of the music screen; gives the search's content. */
    static View search(MusicActivity music, String query) {
        music.findViewById(R.id.tab_search).performClick();
        EditText field = music.findViewById(R.id.search_view).findViewById(R.id.edit_text);
        field.requestFocus();
        field.setText(query);
        // Advancing the main looper by 300 ms runs work the text change posted with a delay up to
        // that length, before the container is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return music.findViewById(R.id.search_container);
    }

    /**
     * Creates the playlist, then adds each song variant id in the order given, each call waiting
     * for the server; with no ids the playlist stays empty.
     */
    static Playlist playlist(String name, int... songs) {
        CreatePlaylistBody body = new CreatePlaylistBody();
        body.playlistName = name;
        Playlist playlist = api().createPlaylist(body).toBlocking().first();
        for (int song : songs) {
            AddToPlaylistBody add = new AddToPlaylistBody();
            add.songVariantId = song;
            api().addToPlaylist(playlist.playlistId, add).toBlocking().first();
        }
        return playlist;
    }

    /** The playlist as the server now has it. */
    static Playlist playlist(Playlist playlist) {
        // Reads the user's playlists again and matches on the id, so the result reflects later
        // changes; null when the playlist is gone.
        for (Playlist p : api().getMyPlaylists().toBlocking().first().records) {
            if (p.playlistId == playlist.playlistId) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void browseOpensAnAlbumThatIsSavedAndRemoved() throws Exception {
        signUp("music");
        MusicActivity music = openMusic().get();
        RecyclerView browse = page(music, MusicBrowseFragment.class).findViewById(R.id.recycler_view);
        // The cover of the first browse item opens its album.
        browse.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cover).performClick();
        AlbumDetailActivity album = nextScreen(music, AlbumDetailActivity.class);
        Album shown = (Album) album.getIntent().getSerializableExtra("album");
        songRow(album, shown.songs.get(0).song.name);
        album.findViewById(R.id.btn_save).performClick();
        // A new user has no saved albums, so a size of one means this album was saved.
        waitFor(() -> api().getSavedAlbums().toBlocking().first().records.size() == 1);
        assertEquals(shown.id, api().getSavedAlbums().toBlocking().first().records.get(0).id);
        album.findViewById(R.id.btn_save).performClick();
        waitFor(() -> api().getSavedAlbums().toBlocking().first().records.isEmpty());
    }

    @Test
    public void searchAsOneTypesKeepsRecentSearches() throws Exception {
        signUp("music");
        ActivityController<MusicActivity> controller = openMusic();
        MusicActivity music = controller.get();
        View search = search(music, "nov");
        click(search, "Nova Lights");
        assertEquals(ArtistDetailActivity.class.getName(),
                shadowOf(music).getNextStartedActivity().getComponent().getClassName());

        // Back from the artist (the tapped name has been saved in the background): the cleared search shows it as a
        // recent search.
        waitFor(() -> app().getComponent().getDatabaseHelper().getSearchedMusicQueryDao().countOf() == 1);
        // Pausing and resuming the controller plays the return from the artist screen.
        controller.pause().resume();
        EditText field = music.findViewById(R.id.search_view).findViewById(R.id.edit_text);
        field.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        // An id of R.id.query shows the match is a recent-search row, not a result.
        assertEquals(R.id.query, text(page(music, MusicRecentSearchFragment.class), "Nova Lights").getId());
        click(search.findViewById(R.id.recent_recycler_view), "Nova Lights");
        // Tapping a recent search puts its text back in the field and runs it.
        assertEquals("Nova Lights", field.getText().toString());
        waitFor(() -> text(search.findViewById(R.id.results_recycler_view), "Nova Lights") != null);
    }

    @Test
    public void myMusicShowsRecentAlbumsAndOpensTheLists() throws Exception {
        signUp("music");
        // Playing song 211 gives My music a recent album; the tap below expects it to be Slow
        // Tide.
        api().trackSongPlayed(211, new Object()).toBlocking().first();
        MusicActivity music = openMusic().get();
        music.findViewById(R.id.tab_my).performClick();
        View my = page(music, MusicMyFragment.class);
        click(my, "Slow Tide");
        assertEquals(AlbumDetailActivity.class.getName(),
                shadowOf(music).getNextStartedActivity().getComponent().getClassName());
        Class<?>[] screens = {PlaylistsActivity.class, SongsActivity.class, AlbumsActivity.class, ArtistsActivity.class};
        String[] rows = {"Playlists", "Songs", "Albums", "Artists"};
        for (int i = 0; i < rows.length; i++) {
            click(my, rows[i]);
            // getNextStartedActivity consumes each intent, so each row's check sees only its own
            // tap.
            assertEquals(screens[i].getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void savedAlbumsFollowedArtistsAndFollowingOnTheArtistPage() throws Exception {
        signUp("music");
        // Album 21 and artist 3 are saved and followed before the screen loads, so each list has
        // one entry.
        api().saveAlbum(21, new Object()).toBlocking().first();
        api().followArtist(3, new Object()).toBlocking().first();
        MusicActivity music = openMusic().get();
        View my = page(music, MusicMyFragment.class);
        click(my, "Albums");
        AlbumsActivity albums = nextScreen(music, AlbumsActivity.class);
        click(albums, "Slow Tide");
        assertEquals(AlbumDetailActivity.class.getName(),
                shadowOf(albums).getNextStartedActivity().getComponent().getClassName());

        click(my, "Artists");
        ArtistsActivity artists = nextScreen(music, ArtistsActivity.class);
        click(artists, "Mira Sol");
        ArtistDetailActivity artist = nextScreen(artists, ArtistDetailActivity.class);
        songRow(artist, "Solstice");
        // "Following" is the label while the artist is followed, so this tap unfollows; text's
        // exact match keeps the later "Follow" tap off the other label.
        click(artist, "Following");
        waitFor(() -> api().getFollowedArtists().toBlocking().first().records.isEmpty());
        click(artist, "Follow");
        waitFor(() -> api().getFollowedArtists().toBlocking().first().records.size() == 1);
        waitFor(() -> text(artist, "Following") != null);
    }

    @Test
    public void playlistsAreListedCreatedOpenedAndDeleted() throws Exception {
        signUp("music");
        // Four songs give the playlist a cover built from their covers.
        playlist("Mix", 111, 112, 121, 211);
        MusicActivity music = openMusic().get();
        click(page(music, MusicMyFragment.class), "Playlists");
        PlaylistsActivity playlists = nextScreen(music, PlaylistsActivity.class);
        // Four songs or more make a cover of the first four covers.
        waitFor(() -> text(playlists, "Mix") != null);
        // The name's parent's parent is the row that holds the cover.
        ImageView cover = ((View) text(playlists, "Mix").getParent().getParent()).findViewById(R.id.cover);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        // The built cover's bitmap must be exactly the playlist cover dimension wide.
        assertEquals(playlists.getResources().getDimensionPixelSize(R.dimen.playlist_item_cover),
                ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());

        click(playlists, "New playlist");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Road trip");
        dialog.findViewById(R.id.btn_create).performClick();
        click(playlists, "Road trip");
        // The new playlist comes first in the server's list.
        assertEquals("Road trip", api().getMyPlaylists().toBlocking().first().records.get(0).playlistName);
        PlaylistDetailActivity detail = nextScreen(playlists, PlaylistDetailActivity.class);
        waitFor(() -> text(detail, "0 songs") != null);

        shadowOf(detail).clickMenuItem(R.id.action_more);
        SongOptionsActivity options = nextScreen(detail, SongOptionsActivity.class);
        click(options, "Delete playlist");
        waitFor(options::isFinishing);
        // Only "Mix" is left on the server after the delete.
        assertEquals(1, api().getMyPlaylists().toBlocking().first().records.size());
        returnResult(detail, options);
        // Handed the result, the playlist screen closes itself.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void savedSongsAreListedPlayedAndShuffled() throws Exception {
        signUp("music");
        api().saveSong(312, new Object()).toBlocking().first();
        // Two saved songs make the queue that both taps must hand the player.
        api().saveSong(111, new Object()).toBlocking().first();
        MusicActivity music = openMusic().get();
        click(page(music, MusicMyFragment.class), "Songs");
        SongsActivity songs = nextScreen(music, SongsActivity.class);
        click(songs, "First Light");
        Intent player = shadowOf(songs).getNextStartedActivity();
        SongQueue queue = (SongQueue) player.getSerializableExtra("playlist");
        assertEquals(2, queue.songs.size());
        // The position extra must point at the tapped song in the queue; a missing extra gives -1
        // and fails the lookup.
        assertEquals("First Light", queue.songs.get(player.getIntExtra("position", -1)).name);
        click(songs, "Shuffle play");
        player = shadowOf(songs).getNextStartedActivity();
        assertEquals(2, ((SongQueue) player.getSerializableExtra("playlist")).songs.size());
        // Shuffle play starts from position 0 of its queue.
        assertEquals(0, player.getIntExtra("position", -1));
    }

    @Test
    public void songOptionsSaveAddToAPlaylistAndRemoveFromIt() throws Exception {
        signUp("music");
        // No song ids, so the playlist starts empty.
        Playlist trip = playlist("Road trip");
        MusicActivity music = openMusic().get();
        RecyclerView browse = page(music, MusicBrowseFragment.class).findViewById(R.id.recycler_view);
        browse.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cover).performClick();
        AlbumDetailActivity album = nextScreen(music, AlbumDetailActivity.class);
        Song song = ((Album) album.getIntent().getSerializableExtra("album")).songs.get(0).song;
        songRow(album, song.name).findViewById(R.id.btn_more).performClick();
        SongOptionsActivity options = nextScreen(album, SongOptionsActivity.class);
        click(options, "Save");
        // After saving, the option's label turns to Remove from library, and back to Save after
        // removing.
        waitFor(() -> text(options, "Remove from library") != null);
        assertEquals(1, api().getSavedSongs().toBlocking().first().songs.size());
        click(options, "Remove from library");
        waitFor(() -> text(options, "Save") != null);
        assertTrue(api().getSavedSongs().toBlocking().first().songs.isEmpty());

        click(options, "Add to playlist");
        ActivityController<PlaylistsActivity> picker = Robolectric.buildActivity(PlaylistsActivity.class,
                shadowOf(options).getNextStartedActivity());
        // Setting the calling activity makes the picker act as a screen started for a result.
        shadowOf(picker.get()).setCallingActivity(options.getComponentName());
        click(picker.setup().get(), "Road trip");
        returnResult(options, picker.get());
        // The song is added on the server once returnResult delivers the picked playlist.
        waitFor(() -> playlist(trip).songs.size() == 1);

        // The playlist's page removes the song through its options.
        click(page(music, MusicMyFragment.class), "Playlists");
        PlaylistsActivity playlists = nextScreen(music, PlaylistsActivity.class);
        click(playlists, "Road trip");
        PlaylistDetailActivity detail = nextScreen(playlists, PlaylistDetailActivity.class);
        songRow(detail, song.name).findViewById(R.id.btn_more).performClick();
        SongOptionsActivity playlistOptions = nextScreen(detail, SongOptionsActivity.class);
        click(playlistOptions, "Remove from playlist");
        // The options screen removes the song itself and finishes; the returned result then makes
        // the playlist's page drop the row.
        waitFor(playlistOptions::isFinishing);
        assertTrue(playlist(trip).songs.isEmpty());
        returnResult(detail, playlistOptions);
        waitFor(() -> text(detail, song.name) == null);
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        signUp("music");
        // The first search hit for Harbour supplies the song, whose id seeds the playlist.
        Song song = api().getMusicSearch("Harbour").toBlocking().first().songs.get(0);
        Playlist trip = playlist("Road trip", song.getId());

        // A playlist needs a name.
        PlaylistsActivity playlists = Robolectric.buildActivity(PlaylistsActivity.class).setup().get();
        click(playlists, "New playlist");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Create is tapped with the name left empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_create).performClick();
        waitFor(() -> "The playlist needs a name".equals(ShadowToast.getTextOfLatestToast()));
        // Still one playlist: the nameless one was not created.
        assertEquals(1, api().getMyPlaylists().toBlocking().first().records.size());

        // A song is in a playlist once.
        SongOptionsActivity options = Robolectric.buildActivity(SongOptionsActivity.class,
                new Intent(app(), SongOptionsActivity.class).putExtra("song", song)).setup().get();
        click(options, "Add to playlist");
        // The result is built as the playlist picker would answer, naming the playlist that
        // already holds the song.
        Intent picked = new Intent().putExtra(PlaylistsFragment.EXTRA_PLAYLIST_ID, trip.playlistId);
        shadowOf(options).receiveResult(shadowOf(options).getNextStartedActivity(), Activity.RESULT_OK, picked);
        waitFor(() -> "The song is already in this playlist".equals(ShadowToast.getTextOfLatestToast()));
        // The song is still in the playlist only once.
        assertEquals(1, playlist(trip).songs.size());
    }
}
