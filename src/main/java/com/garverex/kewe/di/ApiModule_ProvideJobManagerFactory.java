/*
 * Dagger factory for the JobManager built by ApiModule.provideJobManager. Every get() pulls a
 * Context from its provider and calls the module again, and the factory itself caches nothing.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideJobManagerFactory implements Factory<JobManager> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;

  public ApiModule_ProvideJobManagerFactory(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Throws NullPointerException if the module returns null.
   */
  @Override
  public JobManager get() {
    // The null check turns a null from the module into a NullPointerException here, rather than
    // later where the value is injected.
    return Preconditions.checkNotNull(
        module.provideJobManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JobManager> create(ApiModule module, Provider<Context> contextProvider) {
    return new ApiModule_ProvideJobManagerFactory(module, contextProvider);
  }
}
