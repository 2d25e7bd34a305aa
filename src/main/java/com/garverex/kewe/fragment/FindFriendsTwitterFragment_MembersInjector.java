/*
 * Fills the injected fields of FindFriendsTwitterFragment, the inherited AuthHelper and API fields
 * among them, from three providers. injectMembers throws NullPointerException for a null fragment
 * and then assigns every field, while each static method sets a single field with no null check.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FindFriendsTwitterFragment_MembersInjector implements MembersInjector<FindFriendsTwitterFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<ApiService> mApiProvider;

  private final Provider<TwitterConnectHelper> mTwitterConnectHelperProvider;

  public FindFriendsTwitterFragment_MembersInjector(Provider<AuthHelper> mAuthHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mApiProvider = mApiProvider;
    this.mTwitterConnectHelperProvider = mTwitterConnectHelperProvider;
  }

  public static MembersInjector<FindFriendsTwitterFragment> create(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    return new FindFriendsTwitterFragment_MembersInjector(
        mAuthHelperProvider, mApiProvider, mTwitterConnectHelperProvider);
  }

  @Override
  public void injectMembers(FindFriendsTwitterFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthHelper = mAuthHelperProvider.get();
    ((FindFriendsListFragment) instance).mApi = mApiProvider.get();
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
    instance.mApi = mApiProvider.get();
  }

  public static void injectMTwitterConnectHelper(FindFriendsTwitterFragment instance,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
  }

  public static void injectMApi(FindFriendsTwitterFragment instance,
      Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
