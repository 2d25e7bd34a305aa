/*
 * Builds StoryCacheHelper by resolving the database helper, the auth helper, the Context and the
 * media SimpleCache, then calling ApiModule.provideStoryCacheHelper with them in that order. The
 * cache provider links this binding to the media cache, so story caching shares the store of other
 * SimpleCache users only when that provider returns the shared instance. get() keeps nothing
 * between calls, and a null result throws a NullPointerException with the message shown.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideStoryCacheHelperFactory implements Factory<StoryCacheHelper> {
  private final ApiModule module;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<AuthHelper> authHelperProvider;
  private final Provider<Context> contextProvider;
  private final Provider<SimpleCache> cacheProvider;

  public ApiModule_ProvideStoryCacheHelperFactory(
      ApiModule module,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<Context> contextProvider,
      Provider<SimpleCache> cacheProvider) {
    this.module = module;
    this.databaseHelperProvider = databaseHelperProvider;
    this.authHelperProvider = authHelperProvider;
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public StoryCacheHelper get() {
    // All four providers are resolved on each call, so any unscoped dependency among them is built
    // again for every get().
    return Preconditions.checkNotNull(
        module.provideStoryCacheHelper(
            databaseHelperProvider.get(),
            authHelperProvider.get(),
            contextProvider.get(),
            cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StoryCacheHelper> create(
      ApiModule module,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<Context> contextProvider,
      Provider<SimpleCache> cacheProvider) {
    return new ApiModule_ProvideStoryCacheHelperFactory(
        module,
        databaseHelperProvider,
        authHelperProvider,
        contextProvider,
        cacheProvider);
  }
}
