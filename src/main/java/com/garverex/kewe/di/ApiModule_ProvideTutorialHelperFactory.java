/*
 * Returns a TutorialHelper from ApiModule.provideTutorialHelper, using the Context that its
 * provider yields on each call. No instance is held between calls, so the module's @Singleton
 * sharing must come from outside this factory. A null return raises a NullPointerException with
 * the message shown.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.helper.TutorialHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideTutorialHelperFactory implements Factory<TutorialHelper> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;

  public ApiModule_ProvideTutorialHelperFactory(
      ApiModule module,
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
      ApiModule module,
      Provider<Context> contextProvider) {
    return new ApiModule_ProvideTutorialHelperFactory(module, contextProvider);
  }
}
