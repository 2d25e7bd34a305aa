/*
 * Shows one playlist's songs over a blurred cover background and sends the user on to playback or
 * to option screens. onCreate reads the Playlist from the arguments, and onViewCreated then builds
 * the toolbar, fills the adapter from mPlaylist.songs and loads the background, so mPlaylist must
 * be set before the view exists. Scrolling accumulates into mScrollPosition, which drives the
 * overlay alpha and, through mShuffleOptionVisible and invalidateOptionsMenu, the toolbar's
 * shuffle item. The option screens report back in onActivityResult, which may remove a song from
 * mPlaylist and then rebuild the adapter and background from it.
 */
package com.garverex.kewe.fragment.music;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.MusicPlayerActivity;
import com.garverex.kewe.activity.SongOptionsActivity;
import com.garverex.kewe.adapter.music.PlaylistAdapter;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.PlaylistSong;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.BlurUtils;
import com.garverex.kewe.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class PlaylistDetailFragment extends BaseMusicFragment {

	/**
	 * Request code shared by the song and playlist option screens, so onActivityResult can tell
	 * their results from other requests.
	 */
	public static final int REQUEST_OPTIONS = 10;
	public static final String ARG_PLAYLIST = "playlist";

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.background)
	ImageView mBackground;
	@BindView(R.id.overlay)
	View mOverlay;

	@Inject
	DatabaseHelper mDatabaseHelper;

	PlaylistAdapter mAdapter;
	/**
	 * Edited in place by removeSong; onActivityResult rebuilds the adapter list and the background
	 * from it afterwards.
	 */
	Playlist mPlaylist;
	private boolean mShuffleOptionVisible;
	/**
	 * Running sum of the vertical scroll deltas in pixels, starting from 0.
	 */
	private float mScrollPosition;

	@Override
	protected void inject() {
		getAppComponent().inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlaylist = (Playlist) getArguments().getSerializable("playlist");
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_playlist_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initToolbar();
		initAdapter();
		updateBackground();

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				mScrollPosition += dy;
				// scrolledTotal is the result of converting 1 dip to pixels, so the thresholds
				// scale with screen density. The overlay reaches its full 0.5 alpha at 250 dip of
				// scroll: with scrolledTotal 3, a position of 375 px gives min(375, 750) / 750 =
				// 0.5, then 0.25 alpha.
				int scrolledTotal = Utils.convertDipToPx(1, getResources().getDisplayMetrics());
				float overlayAlpha = (float) Math.min(mScrollPosition, 250 * scrolledTotal) / (250 * scrolledTotal);
				mOverlay.setAlpha(overlayAlpha * 0.5f);

				// The shuffle item appears past 400 dip (1200 px at scrolledTotal 3);
				// invalidateOptionsMenu runs only when the flag flips, not on every scroll event,
				// and makes onCreateOptionsMenu read the new flag.
				if (mScrollPosition > 400 * scrolledTotal) {
					if (!mShuffleOptionVisible) {
						mShuffleOptionVisible = true;
						getActivity().invalidateOptionsMenu();
					}
				} else {
					if (mShuffleOptionVisible) {
						mShuffleOptionVisible = false;
						getActivity().invalidateOptionsMenu();
					}
				}
			}
		});

		// Holds the activity's enter transition until the RecyclerView is about to draw, so it
		// runs over laid-out content; the listener removes itself so the transition is started
		// once, and returning true lets that frame draw.
		getActivity().supportPostponeEnterTransition();
		mRecyclerView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
						getActivity().supportStartPostponedEnterTransition();
						return true;
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 10 carries a song id under "variant_id" (0 if absent); the list and
		// background are rebuilt because the removed song may have supplied the cover. Result code
		// 11 closes the activity with its return transition. Other result codes for
		// REQUEST_OPTIONS are ignored.
		switch (requestCode) {
			case REQUEST_OPTIONS:
				switch (resultCode) {
					case 10:
						int id = data.getIntExtra("variant_id", 0);
						removeSong(mPlaylist, id);
						mAdapter.setSongs(createSongsList(mPlaylist.songs));
						mAdapter.notifyDataSetChanged();
						updateBackground();
						break;

					case 11:
						getActivity().supportFinishAfterTransition();
						break;
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.music_artist, menu);
		menu.findItem(R.id.action_shuffle)
				.setVisible(mShuffleOptionVisible);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_more:
				showPlaylistOptions(mPlaylist);
				return true;

			case R.id.action_shuffle:
				handleShuffleClick();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Unwraps each PlaylistSong to its Song in the collection's iteration order; an empty
	 * collection gives an empty list.
	 */
	private List<Song> createSongsList(Collection<PlaylistSong> playlistSongs) {
		List<Song> songs = new ArrayList<>();
		for (PlaylistSong playlistSong : playlistSongs) {
			songs.add(playlistSong.song);
		}
		return songs;
	}

	private void initToolbar() {
		((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(mPlaylist.playlistName);
		}
	}

	private void initAdapter() {
		mAdapter = new PlaylistAdapter();
		mAdapter.setPlaylist(mPlaylist);
		mAdapter.setSongs(createSongsList(mPlaylist.songs));
		mAdapter.setOnActionListener(new PlaylistAdapter.OnActionListener() {
			// The queue holds the whole playlist and playback starts at the clicked song's index
			// in queue.songs; indexOf gives -1 for a song not in that list.
			@Override
			public void onSongClick(Song song) {
				// Add songs of playlist to queue
				SongQueue queue = new SongQueue(mPlaylist);

				// Open music player
				startMusicPlayer(queue, queue.songs.indexOf(song));
			}

			@Override
			public void onSongOptionsClick(Song song) {
				showSongOptions(song, mPlaylist);
			}

			@Override
			public void onShufflePlay() {
				handleShuffleClick();
			}

			@Override
			public void onOptionsClick() {
				showPlaylistOptions(mPlaylist);
			}

			@Override
			public void onRemoveClick() {

			}

			@Override
			public void onSaveClick() {

			}
		});

		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	/**
	 * Shuffles the new queue's list in place, then starts at index 0, the first song of the
	 * shuffled order.
	 */
	private void handleShuffleClick() {
		// Add playlist songs to song queue
		SongQueue queue = new SongQueue(mPlaylist);

		// Shuffle
		Collections.shuffle(queue.songs);

		// Start music player
		startMusicPlayer(queue, 0);
	}

	/**
	 * Sends the queue under "playlist" with its start index, and replace_queue set to true.
	 */
	private void startMusicPlayer(SongQueue queue, int position) {
		Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
		intent.putExtra("playlist", queue);
		intent.putExtra("position", position);
		intent.putExtra("replace_queue", true);
		startActivity(intent);
	}

	/**
	 * Opens SongOptionsActivity under REQUEST_OPTIONS with both the song and its playlist, so the
	 * result lands in onActivityResult.
	 */
	private void showSongOptions(Song song, Playlist playlist) {
		Intent intent = new Intent(getActivity(), SongOptionsActivity.class);
		intent.putExtra("song", song);
		intent.putExtra("playlist", playlist);
		startActivityForResult(intent, REQUEST_OPTIONS);
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Same screen and request code as showSongOptions, but with only the playlist extra.
	 */
	private void showPlaylistOptions(Playlist playlist) {
		Intent intent = new Intent(getActivity(), SongOptionsActivity.class);
		intent.putExtra("playlist", playlist);
		startActivityForResult(intent, REQUEST_OPTIONS);
		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Removes only the first entry whose song id equals songId, through the iterator so the
	 * collection is not changed behind the loop; with no match nothing changes. Songs with ids 4,
	 * 7, 7 and songId 7 leave 4, 7.
	 */
	private void removeSong(Playlist playlist, int songId) {
		Iterator<PlaylistSong> iterator = playlist.songs.iterator();
		while (iterator.hasNext()) {
			PlaylistSong song = iterator.next();
			if (song.song.getId() == songId) {
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * The first song from the songs iterator supplies the cover; Glide decodes it to a Bitmap,
	 * BlurUtils blurs it, and the result fades in from alpha 0 to 1 over 50 ms. With a song count
	 * of 0 the image is cleared instead.
	 */
	private void updateBackground() {
		if (mPlaylist.getSongCount() > 0) {
			Glide.with(getContext())
					.load(mPlaylist.songs.iterator().next().song.coverImage)
					.asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							BlurUtils.blur(getContext(), resource, new BlurUtils.BlurListener() {
								@Override
								public void onBlur(Bitmap bitmap) {
									mBackground.setImageBitmap(bitmap);
									mBackground.setAlpha(0f);
									mBackground.animate()
											.alpha(1f)
											.setDuration(50)
											.start();
								}
							});
						}
					});

		} else {
			mBackground.setImageBitmap(null);
		}
	}
}
