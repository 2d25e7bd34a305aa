/*
 * Builds StoryStickerPresenter for dependency injection. Each get() call makes a new presenter
 * from the database helper and API service providers, then passes it through the members injector
 * before returning it. create is a static shortcut for the constructor.
 */
package com.garverex.kewe.mvp.story;

import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StoryStickerPresenter_Factory implements Factory<StoryStickerPresenter> {
  private final MembersInjector<StoryStickerPresenter> storyStickerPresenterMembersInjector;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<ApiService> apiProvider;

  public StoryStickerPresenter_Factory(
      MembersInjector<StoryStickerPresenter> storyStickerPresenterMembersInjector,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<ApiService> apiProvider) {
    this.storyStickerPresenterMembersInjector = storyStickerPresenterMembersInjector;
    this.databaseHelperProvider = databaseHelperProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public StoryStickerPresenter get() {
    // The constructor takes the two dependencies; the members injector handles any injected fields
    // or methods after the presenter is constructed.
    return MembersInjectors.injectMembers(
        storyStickerPresenterMembersInjector,
        new StoryStickerPresenter(databaseHelperProvider.get(), apiProvider.get()));
  }

  public static Factory<StoryStickerPresenter> create(
      MembersInjector<StoryStickerPresenter> storyStickerPresenterMembersInjector,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<ApiService> apiProvider) {
    return new StoryStickerPresenter_Factory(
        storyStickerPresenterMembersInjector, databaseHelperProvider, apiProvider);
  }
}
