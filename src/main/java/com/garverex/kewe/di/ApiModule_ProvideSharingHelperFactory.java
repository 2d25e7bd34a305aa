/*
 * Creates SharingHelper instances through ApiModule.provideSharingHelper, using the Context that
 * its provider returns at call time. Although the module marks the binding @Singleton, this
 * factory stores nothing and builds a new instance on each get(). A null result fails with a
 * NullPointerException and the message given.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.helper.SharingHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideSharingHelperFactory implements Factory<SharingHelper> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;

  public ApiModule_ProvideSharingHelperFactory(
      ApiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharingHelper get() {
    return Preconditions.checkNotNull(
        module.provideSharingHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharingHelper> create(
      ApiModule module,
      Provider<Context> contextProvider) {
    return new ApiModule_ProvideSharingHelperFactory(module, contextProvider);
  }
}
