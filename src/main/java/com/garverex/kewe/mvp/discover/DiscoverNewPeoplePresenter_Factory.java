/*
 * Supplies DiscoverNewPeoplePresenter instances for Dagger, taking the ApiService and AuthHelper
 * from their providers on each get call.
 */
package com.garverex.kewe.mvp.discover;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DiscoverNewPeoplePresenter_Factory implements Factory<DiscoverNewPeoplePresenter> {
  private final MembersInjector<DiscoverNewPeoplePresenter> discoverNewPeoplePresenterMembersInjector;
  private final Provider<ApiService> apiProvider;
  private final Provider<AuthHelper> authHelperProvider;

  public DiscoverNewPeoplePresenter_Factory(
      MembersInjector<DiscoverNewPeoplePresenter> discoverNewPeoplePresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<AuthHelper> authHelperProvider) {
    this.discoverNewPeoplePresenterMembersInjector = discoverNewPeoplePresenterMembersInjector;
    this.apiProvider = apiProvider;
    this.authHelperProvider = authHelperProvider;
  }

  @Override
  public DiscoverNewPeoplePresenter get() {
    // A new presenter is built on every call, with the API provider read before the auth helper,
    // and the members injector runs on it before it is returned.
    return MembersInjectors.injectMembers(discoverNewPeoplePresenterMembersInjector, new DiscoverNewPeoplePresenter(apiProvider.get(), authHelperProvider.get()));
  }

  /**
   * Static entry point that only wraps the three arguments in a new factory; no provider is read
   * until get is called.
   */
  public static Factory<DiscoverNewPeoplePresenter> create(
      MembersInjector<DiscoverNewPeoplePresenter> discoverNewPeoplePresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<AuthHelper> authHelperProvider) {
    return new DiscoverNewPeoplePresenter_Factory(discoverNewPeoplePresenterMembersInjector, apiProvider, authHelperProvider);
  }
}
