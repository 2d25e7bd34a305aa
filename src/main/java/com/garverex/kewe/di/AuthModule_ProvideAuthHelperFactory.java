/*
 * Dagger factory that produces an AuthHelper by taking a Context from its provider and passing it
 * to AuthModule.provideAuthHelper on each get call. It does no caching itself, so the @Singleton
 * reuse comes from the component that wraps it. A null result throws NullPointerException.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideAuthHelperFactory implements Factory<AuthHelper> {
  private final AuthModule module;
  private final Provider<Context> contextProvider;

  public AuthModule_ProvideAuthHelperFactory(AuthModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthHelper get() {
    return Preconditions.checkNotNull(
        module.provideAuthHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthHelper> create(AuthModule module, Provider<Context> contextProvider) {
    return new AuthModule_ProvideAuthHelperFactory(module, contextProvider);
  }
}
