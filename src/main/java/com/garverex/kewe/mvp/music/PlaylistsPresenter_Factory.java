/*
 * Dagger Factory producing PlaylistsPresenter instances. get() takes an ApiService and a
 * DatabaseHelper from its providers, constructs the presenter with them, and then runs the members
 * injector on the result. The static create method wraps the constructor so callers obtain it
 * typed as Factory<PlaylistsPresenter>.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PlaylistsPresenter_Factory implements Factory<PlaylistsPresenter> {
  private final MembersInjector<PlaylistsPresenter> playlistsPresenterMembersInjector;

  private final Provider<ApiService> apiProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  public PlaylistsPresenter_Factory(
      MembersInjector<PlaylistsPresenter> playlistsPresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.playlistsPresenterMembersInjector = playlistsPresenterMembersInjector;
    this.apiProvider = apiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  /**
   * The argument order matches the presenter constructor, API first and helper second; every call
   * builds a new presenter and, with it, a new MusicRepository.
   */
  @Override
  public PlaylistsPresenter get() {
    // Member injection needs an object that already exists, so it runs after the constructor and
    // returns the same presenter.
    return MembersInjectors.injectMembers(
        playlistsPresenterMembersInjector,
        new PlaylistsPresenter(apiProvider.get(), databaseHelperProvider.get()));
  }

  public static Factory<PlaylistsPresenter> create(
      MembersInjector<PlaylistsPresenter> playlistsPresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new PlaylistsPresenter_Factory(
        playlistsPresenterMembersInjector, apiProvider, databaseHelperProvider);
  }
}
