/*
 * Shows the user list for the search tab. With no query it lists up to 15 recently opened users
 * from the local database, newest first; with a query it asks the API for up to 20 matches and
 * puts matching followed users at the top. Both paths replace mData and mAdapter together, and the
 * click listener reads mData by position. loadFollowingList runs in onCreate, so the followed
 * users are loaded before a search result can be merged. mQuery tells whether a search is active:
 * the background history load drops its result once a query is set, and an older API callback is
 * canceled when a new query arrives.
 */
package com.garverex.kewe.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garverex.kewe.R;
import com.garverex.kewe.adapter.UsersAdapter;
import com.garverex.kewe.data.entity.SearchedUser;
import com.garverex.kewe.data.entity.User;
import com.garverex.kewe.data.response.UsersResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.other.CancelableCallback;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchUsersFragment extends SearchTabFragment {

    @Inject @Named("new") ApiService mApi;
    @BindView(R.id.loading) LoadingView mLoadingView;
    @BindView(R.id.list) ListView mListView;
    @Inject DatabaseHelper mDatabaseHelper;

    // Adapter data
    private List mData;
    /**
     * Stays null until a list is first loaded; onViewCreated reattaches it when the view is
     * recreated instead of loading again.
     */
    private UsersAdapter mAdapter;
    /**
     * Null means the history list is showing. It is set before the request so a repeated query is
     * skipped, and reset on failure so the same text can be sent again.
     */
    private String mQuery;
    /**
     * Users with followState 1, sorted by username without regard to case.
     */
    private List<User> mFollowingList;
    /**
     * Holds only the latest request's callback; canceling it makes a late response return early
     * through isCanceled.
     */
    private CancelableCallback<UsersResponse> mApiCallback;

    @Override
    protected void inject() {
        getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFollowingList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int navigationBarHeight = Utils.getNavigationBarHeight(getContext());
        // Bottom padding with clipping off lets the last rows scroll clear of the navigation bar
        // while the list still draws behind it.
        mListView.setPadding(0, 0, 0, navigationBarHeight);
        mListView.setClipToPadding(false);
        // Starts as LOADED; only the search callback later switches it to LOADED or ERROR.
        mLoadingView.setState(LoadingView.State.LOADED);

        // The adapter lives on the fragment, not the view, so after view recreation the current
        // list (history or search results) is reattached without a new query.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        } else {
            loadSearchedUsers();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final User user = (User) mData.get(position);
                // Each tap stores the user in the history with the current time before opening the
                // profile.
                cacheSearchedUser(user);
                startUserProfileActivity(user.userId, user.username);
            }
        });
    }

    /**
     * Load saved recently searched users.
     */
    private void loadSearchedUsers() {
        new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                // If the fragment is already detached, returning null makes onPostExecute ignore
                // the result.
                if (getActivity() == null) return null;

                try {
                    Dao<SearchedUser, String> dao = mDatabaseHelper.getDao(SearchedUser.class);
                    // A descending order on searchedDate puts the newest entries first, capped at
                    // 15 rows.
                    List data = dao.queryBuilder()
                            .orderBy("searchedDate", false)
                            .limit(15L)
                            .query();
                    // An empty list, unlike null, still installs an empty adapter; null is kept
                    // for the error and detached cases.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    return data;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List data) {
                // A non-null mQuery means a search started while this ran, so the history must not
                // overwrite its results.
                if (data == null || mQuery != null || getActivity() == null) return;
                mData = data;
                mAdapter = new UsersAdapter(getActivity(), mData);
                // The view may have been destroyed while the task ran in the background; the
                // adapter is still kept for onViewCreated.
                if (mListView != null) {
                    mListView.setAdapter(mAdapter);
                }
            }
        }.execute();
    }

    @Override
    public void searchQuery(String query) {
        // Repeating the current query sends nothing; for example, "ann" sent twice makes one
        // request.
        if (query.equals(mQuery)) return;
        mQuery = query;

        if (mApiCallback != null) {
            // Canceling the previous callback keeps a slower, older response from replacing the
            // newer results.
            mApiCallback.cancel();
        }

        mApiCallback = new CancelableCallback<UsersResponse>() {
            @Override
            public void success(UsersResponse response, Response response2) {
                if (isCanceled() || getActivity() == null) return;
                mLoadingView.setState(LoadingView.State.LOADED);
                mData = response.records;
                // mQuery is the query of this request here, because every earlier callback was
                // canceled when it was replaced.
                mergeFollowingList(mData, mQuery);
                mAdapter = new UsersAdapter(getActivity(), mData);
                mListView.setAdapter(mAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
                if (isCanceled() || getActivity() == null) return;
                // Cleared so that sending the same text again is not skipped by the equality
                // check.
                mQuery = null;
                mLoadingView.setState(LoadingView.State.ERROR);
            }
        };

        // 20 is the result count asked of the API.
        mApi.searchUser(query, 20, mApiCallback);
    }

    @Override
    public void clearQuery() {
        // Cancel the pending search and clear mQuery first, or loadSearchedUsers would drop its
        // result in onPostExecute.
        if (mApiCallback != null) {
            mApiCallback.cancel();
        }
        mQuery = null;

        loadSearchedUsers();
    }

    private void cacheSearchedUser(final User user) {
        // The database write runs on a plain background thread so the click handler does not
        // block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SearchedUser searchedUser = new SearchedUser();
                    searchedUser.avatar = user.avatar;
                    searchedUser.userThumbUrl = user.userThumbUrl;
                    searchedUser.userId = user.userId;
                    searchedUser.name = user.name;
                    searchedUser.username = user.username;
                    // A fresh date makes this user sort first in the next history load.
                    searchedUser.searchedDate = new Date();
                    searchedUser.usertype = user.usertype;
                    Dao<SearchedUser, String> dao = mDatabaseHelper.getDao(SearchedUser.class);
                    // createOrUpdate inserts the row, or updates an existing row with the same id,
                    // for example with the new date.
                    dao.createOrUpdate(searchedUser);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Move users from the following list that match the query to the beginning of the list,
     * removing them from their previous position in the list if present.
     */
    private void mergeFollowingList(List<User> users, String query) {
        // Both sides are lower-cased for a case-insensitive substring match, so "AN" matches the
        // name "Joanna" or the username "anton".
        String queryCopy = query.toLowerCase();
        List<User> foundUsers = new ArrayList<>();

        for (User user : mFollowingList) {
            if (user.name.toLowerCase().contains(queryCopy)
                    || user.username.toLowerCase().contains(queryCopy)) {
                // contains and remove go by User.equals, and remove drops the first equal entry.
                if (users.contains(user)) {
                    users.remove(user);
                }
                foundUsers.add(user);
            }
        }

        // Matches keep the following list's username order ahead of the rest. For example, results
        // [C, A] with matching followed users [A, B] become [A, B, C].
        users.addAll(0, foundUsers);
    }

    private void loadFollowingList() {
        try {
            QueryBuilder<User, String> queryBuilder = mDatabaseHelper.getUserDao().queryBuilder();
            // Runs synchronously on the calling thread, which is the UI thread in onCreate.
            // COLLATE NOCASE orders usernames case-insensitively in SQLite.
            queryBuilder.where().eq("followState", 1);
            queryBuilder.orderByRaw("username COLLATE NOCASE");
            mFollowingList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
