/*
 * Lists the user's playlists and either opens one or hands its id back to a calling screen. A
 * PlaylistsPresenter is injected through a component built on the app component; it is attached to
 * this fragment as its PlaylistsView in onStart and detached in onStop, so the fragment is its
 * view only between those two callbacks. New playlists are named in NewPlaylistDialogFragment,
 * which reports to onPlaylistCreate, and the presenter creates them.
 */
package com.garverex.kewe.fragment.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.activity.PlaylistDetailActivity;
import com.garverex.kewe.adapter.music.PlaylistsAdapter;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.di.DaggerPlaylistsFragmentComponent;
import com.garverex.kewe.mvp.music.PlaylistsPresenter;
import com.garverex.kewe.mvp.music.PlaylistsView;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.util.Utils;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class PlaylistsFragment extends BaseMusicFragment implements PlaylistsView,
		NewPlaylistDialogFragment.NewPlaylistDialogListener {

	public static final String EXTRA_PLAYLIST_ID = "playlist_id";
	private static final String FRAGMENT_NEW_PLAYLIST = "new_playlist";

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;


	@Inject
	@Named("new")
	ApiService mApi;
	@Inject
	PlaylistsPresenter mPresenter;


	private PlaylistsAdapter mAdapter;

	@Override
	protected void inject() {
		DaggerPlaylistsFragmentComponent.builder()
				.appComponent(getAppComponent())
				.build()
				.inject(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
		return inflater.inflate(R.layout.fragment_playlists, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle bundle) {
		super.onViewCreated(view, bundle);

		initToolbar();

		mAdapter = new PlaylistsAdapter();
		mAdapter.setOnActionListener(new PlaylistsAdapter.OnActionListener() {
			// getCallingActivity is null unless the activity was started for a result, which picks
			// between browsing mode and picking mode.
			@Override
			public void onPlaylistClick(Playlist playlist, View thumbnail) {
				// Not started for a result: open the playlist details
				if (getActivity().getCallingActivity() == null) {
					startPlaylistActivity(playlist, thumbnail);

				} else {
					// Return selected playlist to activity
					Intent intent = new Intent();
					intent.putExtra(EXTRA_PLAYLIST_ID, playlist.playlistId);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			}

			@Override
			public void onNewClick() {
				showNewDialog();
			}
		});

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		mPresenter.attachView(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		mPresenter.detachView(false);
	}

	@Override
	public void showPlaylists(List<Playlist> playlists) {
		// Hands the full list to the adapter and redraws all rows instead of applying item
		// changes.
		mAdapter.setData(playlists);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void showError(Throwable cause) {
		Utils.showErrorToast(getContext(), cause);
	}

	@Override
	public void showMessage(int resId) {
		Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPlaylistCreate(String playlistName) {
		// Called through NewPlaylistDialogListener with the entered name; creating the playlist is
		// left to the presenter.
		mPresenter.createPlaylist(playlistName);
	}

	private void initToolbar() {
		((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
	}

	private void showNewDialog() {
		FragmentManager fm = getFragmentManager();
		NewPlaylistDialogFragment dialog = new NewPlaylistDialogFragment();
		// Registers this fragment as the dialog's target fragment with request code 300; the tag
		// lets the FragmentManager find the dialog again.
		dialog.setTargetFragment(this, 300);
		dialog.show(fm, FRAGMENT_NEW_PLAYLIST);
	}

	private void startPlaylistActivity(Playlist playlist, View thumbnail) {
		Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
		// Uses ARG_PLAYLIST, the key PlaylistDetailFragment declares for its playlist, so both
		// screens agree on the extra name.
		intent.putExtra(PlaylistDetailFragment.ARG_PLAYLIST, playlist);

		// Shares the clicked thumbnail under the transition name "cover"; the opened screen must
		// give its matching view the same name for the element to animate between them.
		Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), thumbnail, "cover").toBundle();
		startActivity(intent, bundle);
	}
}
