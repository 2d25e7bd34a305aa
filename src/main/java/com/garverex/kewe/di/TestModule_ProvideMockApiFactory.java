/*
 * Exposes TestModule.provideMockApi, the "read" ApiService binding, both as a Factory and as a
 * static proxy. It needs no provider besides the module itself.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.net.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestModule_ProvideMockApiFactory implements Factory<ApiService> {
  private final TestModule module;

  public TestModule_ProvideMockApiFactory(TestModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return Preconditions.checkNotNull(
        module.provideMockApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(TestModule module) {
    return new TestModule_ProvideMockApiFactory(module);
  }

  /** Proxies {@link TestModule#provideMockApi()}. */
  public static ApiService proxyProvideMockApi(TestModule instance) {
    return instance.provideMockApi();
  }
}
