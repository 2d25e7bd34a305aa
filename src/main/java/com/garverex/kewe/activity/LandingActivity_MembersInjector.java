/*
 * Assigns LandingActivity's mLoginManager from a KeweLoginManager Provider, calling get() once for
 * each injection.
 */
package com.garverex.kewe.activity;

import com.garverex.kewe.helper.KeweLoginManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LandingActivity_MembersInjector implements MembersInjector<LandingActivity> {
  private final Provider<KeweLoginManager> mLoginManagerProvider;

  public LandingActivity_MembersInjector(Provider<KeweLoginManager> mLoginManagerProvider) {
    this.mLoginManagerProvider = mLoginManagerProvider;
  }

  public static MembersInjector<LandingActivity> create(
      Provider<KeweLoginManager> mLoginManagerProvider) {
    return new LandingActivity_MembersInjector(mLoginManagerProvider);
  }

  @Override
  public void injectMembers(LandingActivity instance) {
    // injectMembers rejects a null instance with a NullPointerException. The static
    // injectMLoginManager below performs no null check of its own.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLoginManager = mLoginManagerProvider.get();
  }

  public static void injectMLoginManager(
      LandingActivity instance, Provider<KeweLoginManager> mLoginManagerProvider) {
    instance.mLoginManager = mLoginManagerProvider.get();
  }
}
