/*
 * Shows a list of songs and sends taps from it to an injected presenter. The presenter answers
 * through the view methods here: it fills the list, shows errors or messages, or opens the player
 * or the options screen. The presenter is injected before any views exist, and the adapter is
 * built in onViewCreated. The presenter is attached only between onStart and onStop, so its view
 * callbacks arrive after the list has been set up.
 */
package com.garverex.kewe.fragment.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.garverex.kewe.activity.MusicPlayerActivity;
import com.garverex.kewe.activity.SongOptionsActivity;
import com.garverex.kewe.adapter.music.SongsAdapter;
import com.garverex.kewe.data.entity.music.Playlist;
import com.garverex.kewe.data.entity.music.Song;
import com.garverex.kewe.data.entity.music.SongQueue;
import com.garverex.kewe.di.DaggerSongsFragmentComponent;
import com.garverex.kewe.mvp.music.SongsPresenter;
import com.garverex.kewe.mvp.music.SongsView;
import com.garverex.kewe.util.Utils;

import java.util.List;

import javax.inject.Inject;

public class SongsFragment extends BaseMusicFragment implements SongsView {

    /**
     * Created in onViewCreated. showSongs must not run before that, and attaching the presenter in
     * onStart keeps this true.
     */
    private SongsAdapter mAdapter;

    @Inject SongsPresenter mPresenter;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * Request code sent with the options screen so that its result can be matched.
     */
    public static final int REQUEST_OPTIONS = 10;

    @Override
    protected void inject() {
        // Builds a component on top of the app component and fills mPresenter through it.
        DaggerSongsFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlists, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar();

        mAdapter = new SongsAdapter();
        // Each row action goes straight to the presenter. The fragment makes no decisions about
        // songs itself.
        mAdapter.setOnActionListener(new SongsAdapter.OnActionListener() {
            @Override
            public void onSongClick(Song song) {
                mPresenter.onSongClick(song);
            }

            @Override
            public void onSongOptionsClick(Song song) {
                mPresenter.onSongOptionsClick(song);
            }

            @Override
            public void onShuffleClick() {
                mPresenter.onShuffleClick();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching here and detaching in onStop limit presenter callbacks to the started period.
        // The false argument is passed to detachView as it stands.
        mPresenter.attachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.detachView(false);
    }

    @Override
    public void showSongs(List<Song> songs) {
        // Replaces the whole list and redraws every row, so any list, even an empty one, fully
        // replaces what was shown.
        mAdapter.setData(songs);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Throwable e) {
        Utils.showErrorToast(getContext(), e);
    }

    @Override
    public void showMessage(int res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startMusicPlayer(SongQueue queue, int position) {
        Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
        // The player gets the queue under "playlist" and the start index under "position". From
        // this screen replace_queue is always true.
        intent.putExtra("playlist", queue);
        intent.putExtra("position", position);
        intent.putExtra("replace_queue", true);
        startActivity(intent);
    }

    @Override
    public void showSongOptions(Song song, Playlist playlist) {
        Intent intent = new Intent(getActivity(), SongOptionsActivity.class);
        intent.putExtra("song", song);
        intent.putExtra("playlist", playlist);
        startActivityForResult(intent, REQUEST_OPTIONS);
        // Runs after startActivityForResult so the fade replaces the default transition for this
        // launch.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // The host activity must be an AppCompatActivity or these casts throw. The bound toolbar
        // becomes its action bar, with the up arrow and title shown.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }
    }
}
