/*
 * Base for search tabs that show either a list of recent queries or the posts matching a query.
 * searchQuery strips a leading # or @ and asks the subclass's searchFeed for results. On success
 * it swaps the list adapter to posts and, unless ARG_SKIP_CACHE was set, records the query in the
 * database on a background thread. loadSearchedQueries reads the newest stored queries of the
 * subclass's getSearchType and lists them, and tapping one feeds it back into searchQuery.
 * mAdapter serves both modes, and its runtime type decides whether a tap starts a search.
 */
package com.garverex.kewe.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.garverex.kewe.R;
import com.garverex.kewe.activity.EditPostActivity;
import com.garverex.kewe.activity.SearchActivity;
import com.garverex.kewe.adapter.PostsListAdapter;
import com.garverex.kewe.adapter.SearchedQueriesAdapter;
import com.garverex.kewe.data.entity.Post;
import com.garverex.kewe.data.entity.SearchedQuery;
import com.garverex.kewe.data.response.PostsResponse;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.util.Utils;
import com.garverex.kewe.view.LoadingView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class SearchFeedFragment extends SearchTabFragment {
  public static final String ARG_SKIP_CACHE = "skip_cache";
  public static final int REQUEST_EDIT = 1;

  /**
   * Result count that both subclasses pass to the API.
   */
  protected static final int SEARCH_LIMIT = 50;

  @Inject
  @Named("new")
  ApiService mApi;
  @Inject DatabaseHelper mDatabaseHelper;

  @BindView(R.id.loading) LoadingView mLoadingView;
  @BindView(R.id.list) ListView mListView;

  /**
   * Last query searched, stored without its # or @ prefix.
   */
  private String mQuery;
  private ArrayAdapter mAdapter;
  /**
   * Posts from the last successful search; onActivityResult replaces entries in place.
   */
  private List<Post> mData;

  /**
   * Allows skipping of saving searched queries.
   */
  private boolean mSkipCache;

  @Override
  protected void inject() {
    getAppComponent().inject(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mSkipCache = getArguments().getBoolean(ARG_SKIP_CACHE);
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getActivity() instanceof SearchActivity) {
      int padding = Utils.getNavigationBarHeight(getContext());
      mListView.setPadding(0, 0, 0, padding);
      mListView.setClipToPadding(false);
    }

    mLoadingView.setState(LoadingView.State.LOADED);
    // mAdapter outlives the view, so a recreated view shows the previous list without reloading
    // it.
    if (mAdapter != null) {
      mListView.setAdapter(mAdapter);
    } else if (getArguments() == null) {
      loadSearchedQueries();
    }

    mListView.setDivider(null);

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the recent-query list reacts to taps; while posts are shown the adapter is a
        // PostsListAdapter and the tap is ignored here.
        if (mAdapter instanceof SearchedQueriesAdapter) {
          SearchedQueriesAdapter adapter = (SearchedQueriesAdapter) mAdapter;
          searchQuery(adapter.getItem(position));
        }
      }
    });
  }

  @Override
  public void searchQuery(String query) {
    // Empty input returns early, which also keeps substring(0, 1) below from failing.
    if (query.length() == 0) {
      return;
    }

    String q = query.substring(0, 1);
    String rawQuery = query;
    // For example "#android" gives rawQuery "android", and "@user" gives "user".
    if ("#".equals(q) || "@".equals(q)) {
      rawQuery = query.substring(1, query.length());
    }

    if (query.equals(mQuery)) {
      return;
    }

    mQuery = rawQuery;

    // Shows the spinner and empties the list until the callback arrives.
    mLoadingView.setState(LoadingView.State.LOADING);
    mListView.setAdapter(null);

    final String finalRawQuery = rawQuery;
    searchFeed(rawQuery, new Callback<PostsResponse>() {
      @Override
      public void success(PostsResponse response, Response response2) {
        // The callback can arrive after the view is destroyed, when unbind has set the bound views
        // to null; the result is then dropped.
        if (mLoadingView == null) {
          return;
        }

        mLoadingView.setState(LoadingView.State.LOADED);
        mData = response.records;
        PostsListAdapter adapter = new PostsListAdapter(getActivity(), mData);
        adapter.setOnPostEditListener(new PostsListAdapter.OnPostEditListener() {
          @Override
          public void onPostEdit(Post post) {
            Intent intent = new Intent(getActivity(), EditPostActivity.class);
            intent.putExtra("post", post);
            startActivityForResult(intent, REQUEST_EDIT);
          }
        });
        // From here on, taps on the list are ignored and onActivityResult updates this adapter.
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);

        // finalRawQuery carries no prefix; cacheSearchedQuery adds the one that matches the tab
        // type.
        if (!mSkipCache) {
          cacheSearchedQuery(finalRawQuery);
        }
      }

      @Override
      public void failure(RetrofitError error) {
        if (mLoadingView != null) {
          mLoadingView.setState(LoadingView.State.ERROR);
        }
      }
    });
  }

  @Override
  public void clearQuery() {
    loadSearchedQueries();
  }

  public abstract void searchFeed(String query, Callback<PostsResponse> callback);

  public abstract SearchedQuery.Type getSearchType();

  private void cacheSearchedQuery(final String query) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
          SearchedQuery searchedQuery = new SearchedQuery();
          // Mention queries are stored with "@" and all others with "#". So "android" from the tag
          // tab is saved as "#android", and a later tap on it is stripped back to "android" by
          // searchQuery.
          String tag = SearchedQuery.Type.USERMENTION == getSearchType() ? "@" : "#";
          searchedQuery.query = tag + query;
          searchedQuery.type = getSearchType();
          searchedQuery.date = new Date();
          // Runs off the main thread; on SQLException the error is only printed and the query is
          // not saved.
          mDatabaseHelper.getDao(SearchedQuery.class).createOrUpdate(searchedQuery);
        } catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Populates list with recently searched queries.
   */
  private void loadSearchedQueries() {
    new AsyncTask<Void, Void, List<String>>() {
      @Override
      protected List<String> doInBackground(Void... voids) {
        List<String> queries = new ArrayList<>();

        try {
          QueryBuilder<SearchedQuery, ?> qb =
              mDatabaseHelper.getDao(SearchedQuery.class).queryBuilder();

          // Keeps only this tab's type, newest date first, and at most 15 entries.
          qb.where().eq("type", getSearchType());
          qb.orderBy("date", false).limit(15L);

          for (SearchedQuery query : qb.query()) {
            queries.add(query.query);
          }
        } catch (SQLException e) {
          // On a database error the list built so far is returned, possibly empty.
          e.printStackTrace();
        }

        return queries;
      }

      @Override
      protected void onPostExecute(List<String> queries) {
        // The view may have been destroyed by the time the query finishes.
        if (mListView == null) {
          return;
        }

        mAdapter = new SearchedQueriesAdapter(getActivity(), queries);
        mListView.setAdapter(mAdapter);
      }
    }.execute();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_EDIT:
        if (resultCode == Activity.RESULT_OK) {
          Post editedPost = (Post) data.getSerializableExtra("post");

          // Update data and notify adapter of changes
          for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).activityId.equals(editedPost.activityId)) {
              mData.set(i, editedPost);
              break;
            }
          }

          mAdapter.notifyDataSetChanged();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }
}
