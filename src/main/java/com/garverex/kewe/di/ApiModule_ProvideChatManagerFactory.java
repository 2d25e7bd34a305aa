/*
 * Supplies KeweChatManager to the graph by resolving five dependencies through their providers and
 * passing them to ApiModule.provideChatManager. get() queries every provider again on each call,
 * so a new chat manager is built each time, and the null check turns a null result into a
 * NullPointerException with the message shown. create is the static entry point for wiring up the
 * factory. proxyProvideChatManager calls the module method directly with ready-made instances,
 * skipping both the providers and the null check.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.chat.KeweChatManager;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideChatManagerFactory implements Factory<KeweChatManager> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;
  private final Provider<AuthHelper> authHelperProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  /**
   * The module method takes the "new"-qualified ApiService; this provider is passed through
   * unchecked, so whoever wires the factory must supply that binding.
   */
  private final Provider<ApiService> apiProvider;
  private final Provider<Bus> eventBusProvider;

  public ApiModule_ProvideChatManagerFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<ApiService> apiProvider,
      Provider<Bus> eventBusProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authHelperProvider = authHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.apiProvider = apiProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public KeweChatManager get() {
    // All five providers are resolved again before the module runs, so the cost of building any
    // unscoped dependency is paid on each get().
    return Preconditions.checkNotNull(
        module.provideChatManager(
            contextProvider.get(),
            authHelperProvider.get(),
            databaseHelperProvider.get(),
            apiProvider.get(),
            eventBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KeweChatManager> create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<ApiService> apiProvider,
      Provider<Bus> eventBusProvider) {
    return new ApiModule_ProvideChatManagerFactory(
        module,
        contextProvider,
        authHelperProvider,
        databaseHelperProvider,
        apiProvider,
        eventBusProvider);
  }

  public static KeweChatManager proxyProvideChatManager(
      ApiModule instance,
      Context context,
      AuthHelper authHelper,
      DatabaseHelper databaseHelper,
      ApiService api,
      Bus eventBus) {
    return instance.provideChatManager(context, authHelper, databaseHelper, api, eventBus);
  }
}
