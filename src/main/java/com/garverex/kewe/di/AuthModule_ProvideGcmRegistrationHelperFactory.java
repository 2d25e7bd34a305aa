/*
 * Dagger factory for GcmRegistrationHelper that passes a Context from its provider to
 * AuthModule.provideGcmRegistrationHelper. The binding is unscoped, so each get call builds a new
 * helper, and the Context is fetched from the provider every time rather than held.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.gcm.GcmRegistrationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvideGcmRegistrationHelperFactory
    implements Factory<GcmRegistrationHelper> {
  private final AuthModule module;
  private final Provider<Context> contextProvider;

  public AuthModule_ProvideGcmRegistrationHelperFactory(
      AuthModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GcmRegistrationHelper get() {
    // If the module method returns null, checkNotNull throws NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideGcmRegistrationHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GcmRegistrationHelper> create(
      AuthModule module, Provider<Context> contextProvider) {
    return new AuthModule_ProvideGcmRegistrationHelperFactory(module, contextProvider);
  }
}
