/*
 * Tag search tab. Results come from the API's searchTag, and its queries are stored under TAG with
 * a "#" prefix. When opened with an ARG_TAG argument, it searches that tag on start and uses it as
 * the action bar title.
 */
package com.garverex.kewe.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garverex.kewe.data.entity.SearchedQuery;
import com.garverex.kewe.data.response.PostsResponse;

import retrofit.Callback;

public class SearchTagsFragment extends SearchFeedFragment {
  public static final String ARG_TAG = "tag";

  @Override
  public void onStart() {
    super.onStart();
    Bundle args = getArguments();
    // onStart runs each time the screen returns. For a tag like "android", mQuery already holds
    // "android", so the repeat call to searchQuery returns early and only the title is set again.
    if (args != null) {
      String query = args.getString(ARG_TAG);
      searchQuery(query);
      ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("#" + query);
    }
  }

  @Override
  public SearchedQuery.Type getSearchType() {
    return SearchedQuery.Type.TAG;
  }

  @Override
  public void searchFeed(String query, Callback<PostsResponse> callback) {
    mApi.searchTag(query, SEARCH_LIMIT, callback);
  }
}
