/*
 * Builds a ComposePostPresenter on demand. Each get call pulls a Context, AuthHelper, ApiService
 * and DatabaseHelper from their providers, constructs a new presenter, and runs the members
 * injector on it before returning it. The static create method is a shortcut for the constructor
 * and takes the same five arguments.
 */
package com.garverex.kewe.mvp.compose;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ComposePostPresenter_Factory implements Factory<ComposePostPresenter> {
  /**
   * Applied after construction, so any field or method injection acts on the fully built object.
   */
  private final MembersInjector<ComposePostPresenter> composePostPresenterMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  public ComposePostPresenter_Factory(
      MembersInjector<ComposePostPresenter> composePostPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<ApiService> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    this.composePostPresenterMembersInjector = composePostPresenterMembersInjector;
    this.contextProvider = contextProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
  }

  @Override
  public ComposePostPresenter get() {
    // Returns a new presenter on every call; the factory itself keeps no instance.
    return MembersInjectors.injectMembers(
        composePostPresenterMembersInjector,
        new ComposePostPresenter(
            contextProvider.get(),
            authHelperProvider.get(),
            apiProvider.get(),
            databaseHelperProvider.get()));
  }

  public static Factory<ComposePostPresenter> create(
      MembersInjector<ComposePostPresenter> composePostPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<ApiService> apiProvider,
      Provider<DatabaseHelper> databaseHelperProvider) {
    return new ComposePostPresenter_Factory(
        composePostPresenterMembersInjector,
        contextProvider,
        authHelperProvider,
        apiProvider,
        databaseHelperProvider);
  }
}
