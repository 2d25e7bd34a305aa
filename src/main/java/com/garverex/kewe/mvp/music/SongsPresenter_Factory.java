/*
 * Dagger Factory for SongsPresenter. Each get() constructs a presenter with the MusicRepository
 * its provider returns, then applies the members injector. create is a static wrapper around the
 * constructor.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.store.MusicRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SongsPresenter_Factory implements Factory<SongsPresenter> {
  private final MembersInjector<SongsPresenter> songsPresenterMembersInjector;

  private final Provider<MusicRepository> musicRepositoryProvider;

  public SongsPresenter_Factory(
      MembersInjector<SongsPresenter> songsPresenterMembersInjector,
      Provider<MusicRepository> musicRepositoryProvider) {
    this.songsPresenterMembersInjector = songsPresenterMembersInjector;
    this.musicRepositoryProvider = musicRepositoryProvider;
  }

  /**
   * A new presenter is built on each call; the repository is shared only if its provider is
   * scoped.
   */
  @Override
  public SongsPresenter get() {
    return MembersInjectors.injectMembers(
        songsPresenterMembersInjector, new SongsPresenter(musicRepositoryProvider.get()));
  }

  public static Factory<SongsPresenter> create(
      MembersInjector<SongsPresenter> songsPresenterMembersInjector,
      Provider<MusicRepository> musicRepositoryProvider) {
    return new SongsPresenter_Factory(songsPresenterMembersInjector, musicRepositoryProvider);
  }
}
