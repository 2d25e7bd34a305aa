/*
 * Fills ActivityFragment's mApi, mEventBus and mAuthHelper fields from providers stored at
 * construction. injectMembers sets all three at once, and each static inject method sets a single
 * field from the provider it is given.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityFragment_MembersInjector implements MembersInjector<ActivityFragment> {
  private final Provider<ApiService> mApiProvider;
  private final Provider<Bus> mEventBusProvider;
  private final Provider<AuthHelper> mAuthHelperProvider;

  public ActivityFragment_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<ActivityFragment> create(
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    return new ActivityFragment_MembersInjector(mApiProvider, mEventBusProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(ActivityFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check the instance for null first.
   */
  public static void injectMApi(ActivityFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMEventBus(ActivityFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMAuthHelper(ActivityFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
