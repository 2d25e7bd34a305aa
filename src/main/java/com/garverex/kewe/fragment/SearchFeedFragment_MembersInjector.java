/*
 * Fills a SearchFeedFragment's two injected fields from the providers it was built with.
 * injectMembers sets both fields and asks each provider for a new value on every call. The static
 * helpers each set a single field from a provider passed in.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFeedFragment_MembersInjector
    implements MembersInjector<SearchFeedFragment> {
  private final Provider<ApiService> mApiProvider;
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public SearchFeedFragment_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<SearchFeedFragment> create(
      Provider<ApiService> mApiProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new SearchFeedFragment_MembersInjector(mApiProvider, mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(SearchFeedFragment instance) {
    // A null target is refused with NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  /**
   * Sets only mApi, using the provider argument rather than the injector's own.
   */
  public static void injectMApi(
      SearchFeedFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMDatabaseHelper(
      SearchFeedFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }
}
