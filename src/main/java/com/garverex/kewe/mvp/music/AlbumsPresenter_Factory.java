/*
 * Creates an AlbumsPresenter for Dagger. get() takes a MusicRepository from the provider and
 * passes it to the constructor. It then runs the members injector over the new object before
 * returning it, so each get() call yields a separate, fully injected presenter. The static
 * create() only wires the two dependencies into a factory.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.store.MusicRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AlbumsPresenter_Factory implements Factory<AlbumsPresenter> {
  private final MembersInjector<AlbumsPresenter> albumsPresenterMembersInjector;

  private final Provider<MusicRepository> musicRepositoryProvider;

  public AlbumsPresenter_Factory(
      MembersInjector<AlbumsPresenter> albumsPresenterMembersInjector,
      Provider<MusicRepository> musicRepositoryProvider) {
    this.albumsPresenterMembersInjector = albumsPresenterMembersInjector;
    this.musicRepositoryProvider = musicRepositoryProvider;
  }

  @Override
  public AlbumsPresenter get() {
    // Constructor injection happens first and member injection second, so injected members can
    // rely on the repository being set.
    return MembersInjectors.injectMembers(
        albumsPresenterMembersInjector,
        new AlbumsPresenter(musicRepositoryProvider.get()));
  }

  public static Factory<AlbumsPresenter> create(
      MembersInjector<AlbumsPresenter> albumsPresenterMembersInjector,
      Provider<MusicRepository> musicRepositoryProvider) {
    return new AlbumsPresenter_Factory(albumsPresenterMembersInjector, musicRepositoryProvider);
  }
}
