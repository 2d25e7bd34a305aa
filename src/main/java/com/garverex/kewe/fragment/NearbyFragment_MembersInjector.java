/*
 * Fills NearbyFragment's two injected fields, mApi and mPicasso, by calling get() on the supplied
 * providers each time members are injected.
 */
package com.garverex.kewe.fragment;

import com.squareup.picasso.Picasso;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NearbyFragment_MembersInjector implements MembersInjector<NearbyFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<Picasso> mPicassoProvider;

  public NearbyFragment_MembersInjector(Provider<ApiService> mApiProvider,
      Provider<Picasso> mPicassoProvider) {
    this.mApiProvider = mApiProvider;
    this.mPicassoProvider = mPicassoProvider;
  }

  public static MembersInjector<NearbyFragment> create(Provider<ApiService> mApiProvider,
      Provider<Picasso> mPicassoProvider) {
    return new NearbyFragment_MembersInjector(mApiProvider, mPicassoProvider);
  }

  @Override
  public void injectMembers(NearbyFragment instance) {
    // Rejects a null fragment before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mPicasso = mPicassoProvider.get();
  }

  /**
   * The static setters inject one field each, also through a fresh provider get().
   */
  public static void injectMApi(NearbyFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMPicasso(NearbyFragment instance, Provider<Picasso> mPicassoProvider) {
    instance.mPicasso = mPicassoProvider.get();
  }
}
