/*
 * Shows past music searches, newest first, and hands a tapped entry to the parent pager fragment
 * to search again. The rows are reloaded on every resume by LoadRecentSearchTask. It reads the
 * database on a pool thread and gives the rows to the adapter on the main thread. The adapter is
 * created in onViewCreated, which the lifecycle runs before onResume, so the task never gets a
 * null adapter. MusicSearchFragment reuses the same task class for its own recent list.
 */
package com.garverex.kewe.fragment.music;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.garverex.kewe.R;
import com.garverex.kewe.adapter.music.RecentSearchAdapter;
import com.garverex.kewe.data.entity.music.SearchedMusicQuery;
import com.garverex.kewe.fragment.BaseFragment;
import com.garverex.kewe.store.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MusicRecentSearchFragment extends BaseFragment {

    @Inject DatabaseHelper mDatabaseHelper;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    RecentSearchAdapter mAdapter;

    @Override
    protected void inject() {
        // The app component fills the @Inject fields, here the database helper.
        getAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_recent_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new RecentSearchAdapter();
        // The parent fragment must be a MusicPagerFragment; otherwise the cast fails when a row is
        // tapped.
        mAdapter.setOnActionListener(new RecentSearchAdapter.OnActionListener() {
            @Override
            public void onItemClick(String query) {
                ((MusicPagerFragment)getParentFragment()).searchQuery(query);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up queries that were stored while another screen was
        // showing.
        loadRecentSearch();
    }

    private void loadRecentSearch() {
        // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        new LoadRecentSearchTask(mDatabaseHelper, mAdapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static, so it holds only the helper and adapter it is given and no reference to the
     * enclosing fragment.
     */
    public static class LoadRecentSearchTask extends AsyncTask<Void, Void, List<SearchedMusicQuery>> {

        DatabaseHelper mDatabaseHelper;
        RecentSearchAdapter mAdapter;

        LoadRecentSearchTask(DatabaseHelper databaseHelper, RecentSearchAdapter adapter) {
            this.mDatabaseHelper = databaseHelper;
            this.mAdapter = adapter;
        }

        @Override
        protected List<SearchedMusicQuery> doInBackground(Void... voids) {
            // Starting from an empty list means a failed query still delivers an empty list to the
            // adapter, never null.
            List<SearchedMusicQuery> recentQueries = new ArrayList<>();

            try {
                // Passing false to orderBy sorts by the date column in descending order, so the
                // most recent query comes first.
                recentQueries = mDatabaseHelper.getSearchedMusicQueryDao().queryBuilder()
                        .orderBy("date", false)
                        .query();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            return recentQueries;
        }

        @Override
        protected void onPostExecute(List<SearchedMusicQuery> queries) {
            // Runs on the main thread, so the adapter can be changed and notified here directly.
            mAdapter.setData(queries);
            mAdapter.notifyDataSetChanged();
        }
    }
}
