/*
 * Dagger factory that hands out the Picasso built by ApiModule. Each get() asks the Context
 * provider again and calls the module anew. The factory keeps no instance, and a null from the
 * module ends in a NullPointerException.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_GetPicassoFactory implements Factory<Picasso> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;

  public ApiModule_GetPicassoFactory(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  @Override
  public Picasso get() {
    return Preconditions.checkNotNull(
        module.getPicasso(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(ApiModule module, Provider<Context> contextProvider) {
    // Static entry point, equivalent to calling the constructor.
    return new ApiModule_GetPicassoFactory(module, contextProvider);
  }
}
