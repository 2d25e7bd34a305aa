/*
 * Sets MediaPlaybackService's mApi from a provider. injectMembers throws NullPointerException on a
 * null instance. The static injectMApi sets the field without that check. Each call asks the
 * provider again rather than keeping a value.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaPlaybackService_MembersInjector
    implements MembersInjector<MediaPlaybackService> {
  private final Provider<ApiService> mApiProvider;

  public MediaPlaybackService_MembersInjector(Provider<ApiService> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<MediaPlaybackService> create(Provider<ApiService> mApiProvider) {
    return new MediaPlaybackService_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(MediaPlaybackService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-private field directly, so the service must not make it private.
    instance.mApi = mApiProvider.get();
  }

  public static void injectMApi(
      MediaPlaybackService instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
