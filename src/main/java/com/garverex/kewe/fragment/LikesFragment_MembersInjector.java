/*
 * Supplies LikesFragment's mApi from a Provider held since construction, calling get() on each
 * injection. Whether that returns a shared or a new object depends on how the provider is scoped.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LikesFragment_MembersInjector
    implements MembersInjector<LikesFragment> {
  private final Provider<ApiService> mApiProvider;

  public LikesFragment_MembersInjector(Provider<ApiService> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<LikesFragment> create(Provider<ApiService> mApiProvider) {
    return new LikesFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(LikesFragment instance) {
    // Fails fast on a null target, so the provider is never called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
  }

  /**
   * Sets only mApi and skips the null check that injectMembers performs.
   */
  public static void injectMApi(LikesFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
