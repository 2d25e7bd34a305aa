/*
 * Supplies FacebookConnectHelper by calling SocialConnectionModule.provideFacebookHelper with
 * values taken from the context, auth helper and API providers. create() is a static shorthand for
 * the constructor with the same four arguments.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.net.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SocialConnectionModule_ProvideFacebookHelperFactory
    implements Factory<FacebookConnectHelper> {
  private final SocialConnectionModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<ApiService> apiProvider;

  public SocialConnectionModule_ProvideFacebookHelperFactory(
      SocialConnectionModule module,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<ApiService> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * Resolves all three providers on every call and caches nothing here, so each get() returns
   * whatever the module method builds at that moment. A null result throws NullPointerException
   * with the message.
   */
  @Override
  public FacebookConnectHelper get() {
    return Preconditions.checkNotNull(
        module.provideFacebookHelper(
            contextProvider.get(), authHelperProvider.get(), apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FacebookConnectHelper> create(
      SocialConnectionModule module,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<ApiService> apiProvider) {
    return new SocialConnectionModule_ProvideFacebookHelperFactory(
        module, contextProvider, authHelperProvider, apiProvider);
  }
}
