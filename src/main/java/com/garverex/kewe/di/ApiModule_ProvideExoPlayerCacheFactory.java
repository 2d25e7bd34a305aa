/*
 * Produces the media SimpleCache by passing the provided Context to
 * ApiModule.provideExoPlayerCache. This factory caches nothing, so each get() constructs another
 * SimpleCache over the kewecache folder, and sharing one instance is up to whatever holds this
 * factory. A null result throws a NullPointerException.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideExoPlayerCacheFactory implements Factory<SimpleCache> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;

  public ApiModule_ProvideExoPlayerCacheFactory(
      ApiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SimpleCache get() {
    return Preconditions.checkNotNull(
        module.provideExoPlayerCache(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleCache> create(
      ApiModule module,
      Provider<Context> contextProvider) {
    return new ApiModule_ProvideExoPlayerCacheFactory(module, contextProvider);
  }
}
