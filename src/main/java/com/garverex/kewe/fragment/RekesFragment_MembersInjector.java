/*
 * A Dagger MembersInjector that sets the fragment's one @Inject field, mApi, from its provider.
 * injectMembers rejects a null instance, and the static injectMApi sets the same field from a
 * provider passed in.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RekesFragment_MembersInjector implements MembersInjector<RekesFragment> {
  private final Provider<ApiService> mApiProvider;

  public RekesFragment_MembersInjector(Provider<ApiService> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<RekesFragment> create(Provider<ApiService> mApiProvider) {
    return new RekesFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(RekesFragment instance) {
    // Fails fast on null before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
  }

  public static void injectMApi(RekesFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
