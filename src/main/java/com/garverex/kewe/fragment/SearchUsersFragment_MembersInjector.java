/*
 * Fills a SearchUsersFragment's injected fields from two providers given to the constructor or to
 * create. injectMembers sets mApi and mDatabaseHelper, asking each provider for a value on every
 * call. The static methods set one field each from the provider passed in. The fields are
 * package-private, so this class shares their package.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchUsersFragment_MembersInjector
    implements MembersInjector<SearchUsersFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public SearchUsersFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<SearchUsersFragment> create(
      Provider<ApiService> mApiProvider, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new SearchUsersFragment_MembersInjector(mApiProvider, mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(SearchUsersFragment instance) {
    // A null instance is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMApi(SearchUsersFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMDatabaseHelper(
      SearchUsersFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }
}
