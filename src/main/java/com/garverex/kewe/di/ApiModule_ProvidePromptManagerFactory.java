/*
 * Returns a PromptManager built by ApiModule.providePromptManager from the Context that its
 * provider gives on each call. The factory keeps no instance, so repeated get() calls construct
 * new managers unless something above it caches them. A null result from the module raises a
 * NullPointerException.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.helper.PromptManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidePromptManagerFactory implements Factory<PromptManager> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;

  public ApiModule_ProvidePromptManagerFactory(
      ApiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PromptManager get() {
    return Preconditions.checkNotNull(
        module.providePromptManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PromptManager> create(
      ApiModule module,
      Provider<Context> contextProvider) {
    return new ApiModule_ProvidePromptManagerFactory(module, contextProvider);
  }
}
