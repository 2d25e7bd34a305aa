package com.garverex.kewe.fragment.music;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicMyFragment_MembersInjector
    implements MembersInjector<MusicMyFragment> {
  private final Provider<ApiService> mApiProvider;

  public MusicMyFragment_MembersInjector(Provider<ApiService> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<MusicMyFragment> create(
      Provider<ApiService> mApiProvider) {
    return new MusicMyFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(MusicMyFragment instance) {
    // A null target is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
  }

  /**
   * Sets only mApi and does no null check on the instance.
   */
  public static void injectMApi(
      MusicMyFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
