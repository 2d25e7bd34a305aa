/*
 * Exposes TestModule.provideNewMockApi, the "new" ApiService binding, as a Factory and as a static
 * proxy that skips the null check.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.net.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TestModule_ProvideNewMockApiFactory implements Factory<ApiService> {
  private final TestModule module;

  public TestModule_ProvideNewMockApiFactory(TestModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return Preconditions.checkNotNull(
        module.provideNewMockApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(TestModule module) {
    return new TestModule_ProvideNewMockApiFactory(module);
  }

  /** Proxies {@link TestModule#provideNewMockApi()}. */
  public static ApiService proxyProvideNewMockApi(TestModule instance) {
    return instance.provideNewMockApi();
  }
}
