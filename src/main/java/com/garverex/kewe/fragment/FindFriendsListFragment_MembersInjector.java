/*
 * Fills the list fragment's auth helper and API service from their providers; injectMembers sets
 * both in one call, and the two static helpers each set a single field.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("NullableProblems")
public final class FindFriendsListFragment_MembersInjector
    implements MembersInjector<FindFriendsListFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<ApiService> mApiProvider;

  public FindFriendsListFragment_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider, Provider<ApiService> mApiProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<FindFriendsListFragment> create(
      Provider<AuthHelper> mAuthHelperProvider, Provider<ApiService> mApiProvider) {
    return new FindFriendsListFragment_MembersInjector(mAuthHelperProvider, mApiProvider);
  }

  @Override
  public void injectMembers(FindFriendsListFragment instance) {
    // A null instance throws before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mApi = mApiProvider.get();
  }

  /**
   * Asks its provider once and writes only mAuthHelper.
   */
  public static void injectMAuthHelper(
      FindFriendsListFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  /**
   * Writes the field declared on this base class; a subclass that hides mApi with its own field is
   * not affected by this call.
   */
  public static void injectMApi(
      FindFriendsListFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
