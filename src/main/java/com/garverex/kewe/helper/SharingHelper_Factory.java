/*
 * Implements Dagger's Factory interface so the injector can build a new SharingHelper on each
 * get(). The Context is taken from the Provider at that moment, not when the factory is
 * constructed.
 */
package com.garverex.kewe.helper;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharingHelper_Factory implements Factory<SharingHelper> {
  private final Provider<Context> contextProvider;

  public SharingHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharingHelper get() {
    return new SharingHelper(contextProvider.get());
  }

  public static Factory<SharingHelper> create(Provider<Context> contextProvider) {
    return new SharingHelper_Factory(contextProvider);
  }
}
