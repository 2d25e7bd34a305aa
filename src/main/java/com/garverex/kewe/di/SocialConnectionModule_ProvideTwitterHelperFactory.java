/*
 * Builds a TwitterConnectHelper on demand by taking a Context, an AuthHelper and an ApiService
 * from their providers and passing them to SocialConnectionModule.provideTwitterHelper. The
 * constructor and the static create method only store the module and the providers, and no
 * provider is read until get() runs.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.net.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SocialConnectionModule_ProvideTwitterHelperFactory implements Factory<TwitterConnectHelper> {
  private final SocialConnectionModule module;
  private final Provider<Context> contextProvider;
  private final Provider<AuthHelper> authHelperProvider;
  private final Provider<ApiService> apiProvider;

  public SocialConnectionModule_ProvideTwitterHelperFactory(
      SocialConnectionModule module,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<ApiService> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public TwitterConnectHelper get() {
    return Preconditions.checkNotNull(
        module.provideTwitterHelper(contextProvider.get(), authHelperProvider.get(), apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TwitterConnectHelper> create(
      SocialConnectionModule module,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<ApiService> apiProvider) {
    return new SocialConnectionModule_ProvideTwitterHelperFactory(module, contextProvider, authHelperProvider, apiProvider);
  }
}
