/*
 * Dagger factory for UserProfilePresenter. The constructor and create() only store the providers;
 * each get() pulls a fresh dependency from every provider, passes them to the presenter's @Inject
 * constructor in parameter order, then runs the members injector on the new object. create() is
 * the static entry point, and every get() returns a new presenter.
 */
package com.garverex.kewe.mvp.profile;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UserProfilePresenter_Factory implements Factory<UserProfilePresenter> {
  /**
   * Runs any field or method injection on the presenter after it is constructed.
   */
  private final MembersInjector<UserProfilePresenter> userProfilePresenterMembersInjector;
  /**
   * The providers are held in the same order as the presenter's constructor parameters.
   */
  private final Provider<ApiService> apiProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<AuthHelper> authHelperProvider;
  private final Provider<Bus> eventBusProvider;
  private final Provider<StoryCacheHelper> storyCacheHelperProvider;

  public UserProfilePresenter_Factory(
      MembersInjector<UserProfilePresenter> userProfilePresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<Bus> eventBusProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider) {
    this.userProfilePresenterMembersInjector = userProfilePresenterMembersInjector;
    this.apiProvider = apiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.authHelperProvider = authHelperProvider;
    this.eventBusProvider = eventBusProvider;
    this.storyCacheHelperProvider = storyCacheHelperProvider;
  }

  @Override
  public UserProfilePresenter get() {
    // Members are injected only after construction, so injected fields are set on a fully built
    // presenter before it is returned.
    return MembersInjectors.injectMembers(
        userProfilePresenterMembersInjector,
        new UserProfilePresenter(
            apiProvider.get(),
            databaseHelperProvider.get(),
            authHelperProvider.get(),
            eventBusProvider.get(),
            storyCacheHelperProvider.get()));
  }

  /**
   * Static entry point that wraps the given providers in a new factory without calling any of
   * them.
   */
  public static Factory<UserProfilePresenter> create(
      MembersInjector<UserProfilePresenter> userProfilePresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<Bus> eventBusProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider) {
    return new UserProfilePresenter_Factory(
        userProfilePresenterMembersInjector,
        apiProvider,
        databaseHelperProvider,
        authHelperProvider,
        eventBusProvider,
        storyCacheHelperProvider);
  }
}
