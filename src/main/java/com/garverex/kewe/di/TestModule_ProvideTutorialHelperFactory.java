/*
 * Exposes TestModule.provideTutorialHelper as a Factory. The constructor and create only store the
 * module and the Context provider, and get() reads the Context and passes it to the module.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.helper.TutorialHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TestModule_ProvideTutorialHelperFactory implements Factory<TutorialHelper> {
  private final TestModule module;
  private final Provider<Context> contextProvider;

  public TestModule_ProvideTutorialHelperFactory(
      TestModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TutorialHelper get() {
    return Preconditions.checkNotNull(
        module.provideTutorialHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TutorialHelper> create(
      TestModule module,
      Provider<Context> contextProvider) {
    return new TestModule_ProvideTutorialHelperFactory(module, contextProvider);
  }

  /** Proxies {@link TestModule#provideTutorialHelper(Context)}. */
  public static TutorialHelper proxyProvideTutorialHelper(TestModule instance, Context context) {
    // Returns the module's result directly, without the null check that get() applies.
    return instance.provideTutorialHelper(context);
  }
}
