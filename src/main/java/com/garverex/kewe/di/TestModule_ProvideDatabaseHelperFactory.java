/*
 * Wraps TestModule.provideDatabaseHelper as a Factory. get() reads the Context provider and asks
 * the module for the helper. The static proxy instead calls the module directly with a Context
 * supplied by the caller.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.store.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestModule_ProvideDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final TestModule module;
  private final Provider<Context> contextProvider;

  public TestModule_ProvideDatabaseHelperFactory(
      TestModule module,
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
      TestModule module,
      Provider<Context> contextProvider) {
    return new TestModule_ProvideDatabaseHelperFactory(module, contextProvider);
  }

  /** Proxies {@link TestModule#provideDatabaseHelper(Context)}. */
  public static DatabaseHelper proxyProvideDatabaseHelper(TestModule instance, Context context) {
    // Unlike get(), this path applies no null check to the module's result.
    return instance.provideDatabaseHelper(context);
  }
}
