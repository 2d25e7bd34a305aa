/*
 * Dagger Factory that builds a MyMusicPresenter on each get() call. It takes a MusicRepository and
 * an ApiService from their providers, passes them to the constructor, then hands the new instance
 * to the members injector. create is a static shortcut to the constructor, so a component can hold
 * the factory typed as Factory<MyMusicPresenter>.
 */
package com.garverex.kewe.mvp.music;

import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.MusicRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MyMusicPresenter_Factory implements Factory<MyMusicPresenter> {
  private final MembersInjector<MyMusicPresenter> myMusicPresenterMembersInjector;

  private final Provider<MusicRepository> musicRepositoryProvider;

  private final Provider<ApiService> apiProvider;

  public MyMusicPresenter_Factory(
      MembersInjector<MyMusicPresenter> myMusicPresenterMembersInjector,
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<ApiService> apiProvider) {
    this.myMusicPresenterMembersInjector = myMusicPresenterMembersInjector;
    this.musicRepositoryProvider = musicRepositoryProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * The providers are asked on every call, so each get() yields a new presenter; whether its
   * dependencies are shared depends on how those providers are scoped.
   */
  @Override
  public MyMusicPresenter get() {
    // Constructor injection comes first and member injection second, since members can only be
    // injected into an existing object; injectMembers returns that same instance.
    return MembersInjectors.injectMembers(
        myMusicPresenterMembersInjector,
        new MyMusicPresenter(musicRepositoryProvider.get(), apiProvider.get()));
  }

  public static Factory<MyMusicPresenter> create(
      MembersInjector<MyMusicPresenter> myMusicPresenterMembersInjector,
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<ApiService> apiProvider) {
    return new MyMusicPresenter_Factory(
        myMusicPresenterMembersInjector, musicRepositoryProvider, apiProvider);
  }
}
