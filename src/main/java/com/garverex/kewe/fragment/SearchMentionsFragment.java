/*
 * Mention search tab. Its queries are stored under USERMENTION with an "@" prefix, and its
 * searches go to the API's searchMention with SEARCH_LIMIT results.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.data.entity.SearchedQuery;
import com.garverex.kewe.data.response.PostsResponse;

import retrofit.Callback;

public class SearchMentionsFragment extends SearchFeedFragment {
  @Override
  public SearchedQuery.Type getSearchType() {
    return SearchedQuery.Type.USERMENTION;
  }

  @Override
  public void searchFeed(String query, Callback<PostsResponse> callback) {
    mApi.searchMention(query, SEARCH_LIMIT, callback);
  }
}
