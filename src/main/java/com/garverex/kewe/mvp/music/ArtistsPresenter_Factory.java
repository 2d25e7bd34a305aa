/*
 * Creates an ArtistsPresenter for Dagger. get() takes a MusicRepository from the provider,
 * constructs the presenter and runs the members injector over it before returning it. Each get()
 * call therefore yields a new presenter. The static create() wires both dependencies into a
 * factory instance.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.store.MusicRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ArtistsPresenter_Factory implements Factory<ArtistsPresenter> {
  private final MembersInjector<ArtistsPresenter> artistsPresenterMembersInjector;

  private final Provider<MusicRepository> musicRepositoryProvider;

  public ArtistsPresenter_Factory(
      MembersInjector<ArtistsPresenter> artistsPresenterMembersInjector,
      Provider<MusicRepository> musicRepositoryProvider) {
    this.artistsPresenterMembersInjector = artistsPresenterMembersInjector;
    this.musicRepositoryProvider = musicRepositoryProvider;
  }

  @Override
  public ArtistsPresenter get() {
    // The constructor receives the repository first, then member injection runs on the finished
    // object.
    return MembersInjectors.injectMembers(
        artistsPresenterMembersInjector,
        new ArtistsPresenter(musicRepositoryProvider.get()));
  }

  public static Factory<ArtistsPresenter> create(
      MembersInjector<ArtistsPresenter> artistsPresenterMembersInjector,
      Provider<MusicRepository> musicRepositoryProvider) {
    return new ArtistsPresenter_Factory(artistsPresenterMembersInjector, musicRepositoryProvider);
  }
}
