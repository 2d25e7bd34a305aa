/*
 * Wraps StoreModule.provideDatabaseHelper as a Factory. The constructor and create store the
 * module and the Context provider, and get() reads the Context and calls the module.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.store.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StoreModule_ProvideDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final StoreModule module;
  private final Provider<Context> contextProvider;

  public StoreModule_ProvideDatabaseHelperFactory(
      StoreModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHelper get() {
    return Preconditions.checkNotNull(
        module.provideDatabaseHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DatabaseHelper> create(
      StoreModule module,
      Provider<Context> contextProvider) {
    return new StoreModule_ProvideDatabaseHelperFactory(module, contextProvider);
  }
}
