/*
 * Fills the contacts fragment's injected fields from two providers, the auth helper and the API
 * service, asking each provider once per injectMembers call.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("NullableProblems")
public final class FindFriendsContactsFragment_MembersInjector
    implements MembersInjector<FindFriendsContactsFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<ApiService> mApiProvider;

  public FindFriendsContactsFragment_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider, Provider<ApiService> mApiProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<FindFriendsContactsFragment> create(
      Provider<AuthHelper> mAuthHelperProvider, Provider<ApiService> mApiProvider) {
    return new FindFriendsContactsFragment_MembersInjector(mAuthHelperProvider, mApiProvider);
  }

  @Override
  public void injectMembers(FindFriendsContactsFragment instance) {
    // A null target fails fast, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are declared on the list-fragment parent; the contacts fragment adds no injected
    // fields of its own.
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mApi = mApiProvider.get();
  }
}
