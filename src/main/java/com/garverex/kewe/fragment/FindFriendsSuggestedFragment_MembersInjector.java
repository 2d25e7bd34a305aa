/*
 * Sets the API field of FindFriendsSuggestedFragment from a provider. injectMembers throws
 * NullPointerException for a null fragment before assigning, while the static injectMApi makes the
 * same assignment without that check.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FindFriendsSuggestedFragment_MembersInjector implements MembersInjector<FindFriendsSuggestedFragment> {
  private final Provider<ApiService> mApiProvider;

  public FindFriendsSuggestedFragment_MembersInjector(Provider<ApiService> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<FindFriendsSuggestedFragment> create(
      Provider<ApiService> mApiProvider) {
    return new FindFriendsSuggestedFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(FindFriendsSuggestedFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so each fragment gets whatever instance the
    // provider returns at that moment.
    instance.mApi = mApiProvider.get();
  }

  public static void injectMApi(
      FindFriendsSuggestedFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
