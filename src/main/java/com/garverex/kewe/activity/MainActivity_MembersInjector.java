/*
 * Fills a MainActivity's auth helper and event bus fields from two providers, either both at once
 * through injectMembers or one at a time through the static inject helpers. Every call asks the
 * provider for a value again, so whether the activity gets a shared or a new instance depends on
 * how each provider is bound.
 */
package com.garverex.kewe.activity;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<Bus> mEventBusProvider;

  public MainActivity_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider, Provider<Bus> mEventBusProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AuthHelper> mAuthHelperProvider, Provider<Bus> mEventBusProvider) {
    return new MainActivity_MembersInjector(mAuthHelperProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity fails at once with a message naming the cause, before either provider is
    // asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMAuthHelper(
      MainActivity instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMEventBus(
      MainActivity instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
