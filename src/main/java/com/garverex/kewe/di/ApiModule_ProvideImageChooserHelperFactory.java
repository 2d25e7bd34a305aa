package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.helper.ImageChooserHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Creates an ImageChooserHelper on each get() call from the provided Context via
 * ApiModule.provideImageChooserHelper, which matches that binding's lack of scope. The Context
 * provider is read at call time, not at construction. A null return from the module is rejected
 * with a NullPointerException and the given message.
 */
public final class ApiModule_ProvideImageChooserHelperFactory
    implements Factory<ImageChooserHelper> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;

  public ApiModule_ProvideImageChooserHelperFactory(
      ApiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageChooserHelper get() {
    return Preconditions.checkNotNull(
        module.provideImageChooserHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageChooserHelper> create(
      ApiModule module,
      Provider<Context> contextProvider) {
    return new ApiModule_ProvideImageChooserHelperFactory(module, contextProvider);
  }
}
