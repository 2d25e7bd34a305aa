/*
 * Exposes TestModule.provideMockAuthHelper as a Factory. The Context provider is stored at
 * creation and read only when get() runs; the Context is then handed to the module to build the
 * AuthHelper.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestModule_ProvideMockAuthHelperFactory implements Factory<AuthHelper> {
  private final TestModule module;
  private final Provider<Context> contextProvider;

  public TestModule_ProvideMockAuthHelperFactory(
      TestModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthHelper get() {
    return Preconditions.checkNotNull(
        module.provideMockAuthHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthHelper> create(
      TestModule module,
      Provider<Context> contextProvider) {
    return new TestModule_ProvideMockAuthHelperFactory(module, contextProvider);
  }

  /** Proxies {@link TestModule#provideMockAuthHelper(Context)}. */
  public static AuthHelper proxyProvideMockAuthHelper(TestModule instance, Context context) {
    // Returns the module's result directly, without the null check that get() applies.
    return instance.provideMockAuthHelper(context);
  }
}
