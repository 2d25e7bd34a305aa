/*
 * Fills SongOptionsFragment's two injected fields, the ApiService qualified as new and the
 * MusicRepository, from providers given at construction. injectMembers rejects a null instance and
 * asks each provider for a value on every call. The static helpers set one field each from a given
 * provider.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.MusicRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SongOptionsFragment_MembersInjector
    implements MembersInjector<SongOptionsFragment> {
  /**
   * Asked on each injection, so whether fragments share an instance depends on the provider.
   */
  private final Provider<ApiService> mApiProvider;

  private final Provider<MusicRepository> mMusicRepositoryProvider;

  public SongOptionsFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<MusicRepository> mMusicRepositoryProvider) {
    this.mApiProvider = mApiProvider;
    this.mMusicRepositoryProvider = mMusicRepositoryProvider;
  }

  public static MembersInjector<SongOptionsFragment> create(
      Provider<ApiService> mApiProvider, Provider<MusicRepository> mMusicRepositoryProvider) {
    return new SongOptionsFragment_MembersInjector(mApiProvider, mMusicRepositoryProvider);
  }

  @Override
  public void injectMembers(SongOptionsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mMusicRepository = mMusicRepositoryProvider.get();
  }

  public static void injectMApi(
      SongOptionsFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMMusicRepository(
      SongOptionsFragment instance, Provider<MusicRepository> mMusicRepositoryProvider) {
    instance.mMusicRepository = mMusicRepositoryProvider.get();
  }
}
