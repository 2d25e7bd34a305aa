/*
 * Shows the album list that AlbumsPresenter supplies, in a RecyclerView, and opens
 * AlbumDetailActivity with a shared-element cover transition when an album is tapped. attachView
 * in onStart and detachView(false) in onStop tie the presenter to the fragment's visible period.
 * The adapter is created in onViewCreated, which runs before onStart, so it exists before the
 * first attach.
 */
package com.garverex.kewe.fragment.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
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
import com.garverex.kewe.activity.AlbumDetailActivity;
import com.garverex.kewe.adapter.music.AlbumsAdapter;
import com.garverex.kewe.data.entity.music.Album;
import com.garverex.kewe.di.DaggerAlbumsFragmentComponent;
import com.garverex.kewe.mvp.music.AlbumsPresenter;
import com.garverex.kewe.mvp.music.AlbumsView;
import com.garverex.kewe.util.Utils;

import java.util.List;

import javax.inject.Inject;

/**
 * Lists the saved albums; a tap opens the album's page.
 */
public class AlbumsFragment extends BaseMusicFragment implements AlbumsView {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    @Inject AlbumsPresenter mPresenter;

    private AlbumsAdapter mAdapter;

    @Override
    protected void inject() {
        // A Dagger component for this screen, built on the app component, supplies the presenter.
        DaggerAlbumsFragmentComponent.builder()
                .appComponent(getAppComponent())
                .build()
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reuses the playlists layout, which has to contain the toolbar and recycler_view ids
        // bound above and the mini player that BaseMusicFragment binds.
        return inflater.inflate(R.layout.fragment_playlists, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar();

        mAdapter = new AlbumsAdapter();
        mAdapter.setOnActionListener(new AlbumsAdapter.OnActionListener() {
            @Override
            public void onAlbumClick(Album album, View cover) {
                startAlbumDetailActivity(album, cover);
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
    public void showAlbums(List<Album> albums) {
        // The whole list is replaced and redrawn at once, with no per-item diff.
        mAdapter.setData(albums);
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
            ab.setTitle(R.string.albums);
        }
    }

    private void startAlbumDetailActivity(Album album, View cover) {
        Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
        intent.putExtra("album", album);
        // The "cover" name identifies the shared element, so the detail screen needs a view with
        // the same transition name for the cover to animate across; the album goes as the "album"
        // extra.
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(), cover, "cover").toBundle());
    }
}
