/*
 * Fills a CommentsFragment's injected fields from Dagger providers. injectMembers rejects a null
 * fragment, then sets the API service, auth helper and database helper, each from its own
 * provider. The static inject methods set one field each, independently of the others. Whether
 * each get call returns a shared or a new object depends on how the provider is bound.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentsFragment_MembersInjector
    implements MembersInjector<CommentsFragment> {
  /**
   * Providers are kept rather than their values, so each injection calls get again.
   */
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public CommentsFragment_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  /**
   * Factory that returns a new injector over the given providers.
   */
  public static MembersInjector<CommentsFragment> create(
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new CommentsFragment_MembersInjector(
        mApiProvider, mAuthHelperProvider, mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(CommentsFragment instance) {
    // A null fragment fails at once with a clear message instead of failing at the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  /**
   * Sets only mApi, leaving the other injected fields untouched.
   */
  public static void injectMApi(CommentsFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(
      CommentsFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMDatabaseHelper(
      CommentsFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }
}
