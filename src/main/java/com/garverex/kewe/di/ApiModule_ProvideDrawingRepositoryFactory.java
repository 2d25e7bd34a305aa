/*
 * Hands out DrawingRepository by reading a Context from its provider and calling
 * ApiModule.provideDrawingRepository. Each get() runs the module method again, because the
 * @Singleton sharing declared on the module is not kept in this factory. A null result fails with
 * a NullPointerException carrying the message shown.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.view.draw.DrawingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideDrawingRepositoryFactory implements Factory<DrawingRepository> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;

  public ApiModule_ProvideDrawingRepositoryFactory(
      ApiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DrawingRepository get() {
    return Preconditions.checkNotNull(
        module.provideDrawingRepository(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DrawingRepository> create(
      ApiModule module,
      Provider<Context> contextProvider) {
    return new ApiModule_ProvideDrawingRepositoryFactory(module, contextProvider);
  }
}
