/*
 * Dagger factory for MusicRepository: it holds providers for the database helper and the API
 * service, and each get call pulls one of each and builds a new MusicRepository, so whether
 * instances are shared is decided by the providers and component, not here.
 */
package com.garverex.kewe.store;

import com.garverex.kewe.net.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MusicRepository_Factory implements Factory<MusicRepository> {
  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<ApiService> apiProvider;

  public MusicRepository_Factory(
      Provider<DatabaseHelper> databaseHelperProvider, Provider<ApiService> apiProvider) {
    this.databaseHelperProvider = databaseHelperProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public MusicRepository get() {
    return new MusicRepository(databaseHelperProvider.get(), apiProvider.get());
  }

  public static Factory<MusicRepository> create(
      Provider<DatabaseHelper> databaseHelperProvider, Provider<ApiService> apiProvider) {
    return new MusicRepository_Factory(databaseHelperProvider, apiProvider);
  }
}
