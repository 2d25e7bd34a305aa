/*
 * Fills the two injected fields of a FollowersListFragment, the API service and the auth helper,
 * from providers given at construction. injectMembers sets both in one call and fails fast on a
 * null instance, while the static methods each set one field from a provider passed in by the
 * caller.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FollowersListFragment_MembersInjector implements MembersInjector<FollowersListFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public FollowersListFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<FollowersListFragment> create(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    return new FollowersListFragment_MembersInjector(mApiProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(FollowersListFragment instance) {
    // The check runs first, so a null fragment fails with a clear message before any provider is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMApi(
      FollowersListFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(
      FollowersListFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
