/*
 * Dagger factory for AppModule's Otto Bus. Each get() calls provideEventBus again, which builds a
 * new Bus, so a single shared bus depends on the @Singleton scoping and not on this factory.
 */
package com.garverex.kewe.di;

import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideEventBusFactory implements Factory<Bus> {
  private final AppModule module;

  public AppModule_ProvideEventBusFactory(AppModule module) {
    this.module = module;
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  @Override
  public Bus get() {
    return Preconditions.checkNotNull(
        module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Bus> create(AppModule module) {
    return new AppModule_ProvideEventBusFactory(module);
  }
}
