/*
 * Dagger factory that builds a FriendsFeedPresenter. Each get() call creates a new presenter from
 * the current values of the five providers, passed in constructor order, and then runs the members
 * injector on that instance. create() is a static shortcut to the constructor, with the same
 * arguments in the same order. The factory itself holds only the injector and the providers and
 * keeps no presenter instance.
 */
package com.garverex.kewe.mvp.feed;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class FriendsFeedPresenter_Factory implements Factory<FriendsFeedPresenter> {
  private final MembersInjector<FriendsFeedPresenter> friendsFeedPresenterMembersInjector;

  private final Provider<ApiService> apiProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<Bus> eventBusProvider;

  private final Provider<StoryCacheHelper> storyCacheHelperProvider;

  public FriendsFeedPresenter_Factory(
      MembersInjector<FriendsFeedPresenter> friendsFeedPresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<Bus> eventBusProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider) {
    this.friendsFeedPresenterMembersInjector = friendsFeedPresenterMembersInjector;
    this.apiProvider = apiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.authHelperProvider = authHelperProvider;
    this.eventBusProvider = eventBusProvider;
    this.storyCacheHelperProvider = storyCacheHelperProvider;
  }

  /**
   * The provider values are passed in the presenter constructor's parameter order, so changing
   * that constructor means changing this call too. Each provider's get() is called once for each
   * presenter built.
   */
  @Override
  public FriendsFeedPresenter get() {
    return MembersInjectors.injectMembers(
        friendsFeedPresenterMembersInjector,
        new FriendsFeedPresenter(
            apiProvider.get(),
            databaseHelperProvider.get(),
            authHelperProvider.get(),
            eventBusProvider.get(),
            storyCacheHelperProvider.get()));
  }

  public static Factory<FriendsFeedPresenter> create(
      MembersInjector<FriendsFeedPresenter> friendsFeedPresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<Bus> eventBusProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider) {
    return new FriendsFeedPresenter_Factory(
        friendsFeedPresenterMembersInjector,
        apiProvider,
        databaseHelperProvider,
        authHelperProvider,
        eventBusProvider,
        storyCacheHelperProvider);
  }
}
