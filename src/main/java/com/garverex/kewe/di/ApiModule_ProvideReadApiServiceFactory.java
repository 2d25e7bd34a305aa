/*
 * Produces the "read" ApiService by resolving AuthHelper and calling
 * ApiModule.provideReadApiService, which targets the kewe.api.read endpoint or its default.
 * Because the factory holds no instance, each get() assembles a complete new Retrofit stack. A
 * null service is rejected with a NullPointerException.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideReadApiServiceFactory implements Factory<ApiService> {
  private final ApiModule module;
  private final Provider<AuthHelper> authHelperProvider;

  public ApiModule_ProvideReadApiServiceFactory(
      ApiModule module,
      Provider<AuthHelper> authHelperProvider) {
    this.module = module;
    this.authHelperProvider = authHelperProvider;
  }

  @Override
  public ApiService get() {
    return Preconditions.checkNotNull(
        module.provideReadApiService(authHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(
      ApiModule module,
      Provider<AuthHelper> authHelperProvider) {
    return new ApiModule_ProvideReadApiServiceFactory(module, authHelperProvider);
  }
}
