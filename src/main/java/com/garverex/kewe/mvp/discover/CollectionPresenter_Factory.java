/*
 * Builds CollectionPresenter instances for Dagger: get takes an ApiService from the provider,
 * constructs the presenter with it, then runs the members injector on the new instance before
 * returning it.
 */
package com.garverex.kewe.mvp.discover;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CollectionPresenter_Factory implements Factory<CollectionPresenter> {
  private final MembersInjector<CollectionPresenter> collectionPresenterMembersInjector;
  private final Provider<ApiService> apiProvider;

  public CollectionPresenter_Factory(
      MembersInjector<CollectionPresenter> collectionPresenterMembersInjector,
      Provider<ApiService> apiProvider) {
    this.collectionPresenterMembersInjector = collectionPresenterMembersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public CollectionPresenter get() {
    // Each call creates a new presenter, and members injection runs only after the constructor has
    // finished.
    return MembersInjectors.injectMembers(
        collectionPresenterMembersInjector, new CollectionPresenter(apiProvider.get()));
  }

  public static Factory<CollectionPresenter> create(
      MembersInjector<CollectionPresenter> collectionPresenterMembersInjector,
      Provider<ApiService> apiProvider) {
    return new CollectionPresenter_Factory(collectionPresenterMembersInjector, apiProvider);
  }
}
