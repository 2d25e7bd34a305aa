/*
 * Injects the single MusicRepository dependency into an AlbumDetailFragment through Dagger's
 * MembersInjector. The provider is kept from construction, and injectMembers rejects a null
 * fragment, then writes one value from the provider into the fragment's field. The static methods
 * do the same through a factory and through a single-field setter that takes its own provider.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.store.MusicRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlbumDetailFragment_MembersInjector
    implements MembersInjector<AlbumDetailFragment> {
  private final Provider<MusicRepository> mMusicRepositoryProvider;

  public AlbumDetailFragment_MembersInjector(
      Provider<MusicRepository> mMusicRepositoryProvider) {
    this.mMusicRepositoryProvider = mMusicRepositoryProvider;
  }

  public static MembersInjector<AlbumDetailFragment> create(
      Provider<MusicRepository> mMusicRepositoryProvider) {
    return new AlbumDetailFragment_MembersInjector(mMusicRepositoryProvider);
  }

  @Override
  public void injectMembers(AlbumDetailFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMusicRepository = mMusicRepositoryProvider.get();
  }

  public static void injectMMusicRepository(AlbumDetailFragment instance,
      Provider<MusicRepository> mMusicRepositoryProvider) {
    instance.mMusicRepository = mMusicRepositoryProvider.get();
  }
}
