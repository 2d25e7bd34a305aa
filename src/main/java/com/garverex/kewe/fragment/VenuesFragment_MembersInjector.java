/*
 * Fills VenuesFragment's mApi from a provider. injectMembers rejects a null fragment, while the
 * static injectMApi sets the field directly without that check. Each call asks the provider again,
 * so whether the same ApiService is reused depends on the provider.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VenuesFragment_MembersInjector implements MembersInjector<VenuesFragment> {
  private final Provider<ApiService> mApiProvider;

  public VenuesFragment_MembersInjector(Provider<ApiService> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<VenuesFragment> create(Provider<ApiService> mApiProvider) {
    return new VenuesFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(VenuesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
  }

  public static void injectMApi(VenuesFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
