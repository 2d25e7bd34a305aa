/*
 * Shows the followed artists that ArtistsPresenter supplies and opens ArtistDetailActivity for a
 * tapped artist, passing it as the "artist" extra. The presenter is attached in onStart and
 * detached in onStop. The adapter is created in onViewCreated so it exists before the first
 * attach, and the playlists layout provides the toolbar and the list.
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
import com.garverex.kewe.activity.ArtistDetailActivity;
import com.garverex.kewe.adapter.music.ArtistsAdapter;
import com.garverex.kewe.data.entity.music.Artist;
import com.garverex.kewe.di.DaggerArtistsFragmentComponent;
import com.garverex.kewe.mvp.music.ArtistsPresenter;
import com.garverex.kewe.mvp.music.ArtistsView;
import com.garverex.kewe.util.Utils;

import java.util.List;

import javax.inject.Inject;

/**
 * Lists the followed artists; a tap opens the artist's page.
 */
public class ArtistsFragment extends BaseMusicFragment implements ArtistsView {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    @Inject ArtistsPresenter mPresenter;

    private ArtistsAdapter mAdapter;

    @Override
    protected void inject() {
        // A Dagger component for this screen, built on the app component, supplies the presenter.
        DaggerArtistsFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reuses the playlists layout, which has to hold the toolbar, recycler_view and mini
        // player ids bound for this class.
        return inflater.inflate(R.layout.fragment_playlists, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar();

        mAdapter = new ArtistsAdapter();
        mAdapter.setOnActionListener(new ArtistsAdapter.OnActionListener() {
            @Override
            public void onArtistClick(Artist artist, View imageView) {
                Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
                intent.putExtra("artist", artist);
                startActivity(intent);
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
    public void showArtists(List<Artist> artists) {
        // The whole list is replaced and redrawn with a full refresh.
        mAdapter.setData(artists);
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

    private void initToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(R.string.artists);
        }
    }
}
