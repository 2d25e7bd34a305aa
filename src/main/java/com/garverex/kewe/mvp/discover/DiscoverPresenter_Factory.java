/*
 * Creates DiscoverPresenter instances for Dagger by reading an ApiService from its provider,
 * constructing the presenter and running the members injector on it.
 */
package com.garverex.kewe.mvp.discover;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DiscoverPresenter_Factory implements Factory<DiscoverPresenter> {
  private final MembersInjector<DiscoverPresenter> discoverPresenterMembersInjector;
  private final Provider<ApiService> apiProvider;

  public DiscoverPresenter_Factory(
      MembersInjector<DiscoverPresenter> discoverPresenterMembersInjector,
      Provider<ApiService> apiProvider) {
    this.discoverPresenterMembersInjector = discoverPresenterMembersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public DiscoverPresenter get() {
    // No caching happens here: each get returns a fresh presenter.
    return MembersInjectors.injectMembers(
        discoverPresenterMembersInjector, new DiscoverPresenter(apiProvider.get()));
  }

  /**
   * Static helper that only wraps the injector and provider in a new factory.
   */
  public static Factory<DiscoverPresenter> create(
      MembersInjector<DiscoverPresenter> discoverPresenterMembersInjector,
      Provider<ApiService> apiProvider) {
    return new DiscoverPresenter_Factory(discoverPresenterMembersInjector, apiProvider);
  }
}
