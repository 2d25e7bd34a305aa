/*
 * Supplies a DashboardPagerFragment's two injected fields, mApi and mEventBus, from providers
 * captured at construction. injectMembers rejects a null fragment and then calls get on each
 * provider in field order. The static methods set one field each, without that null check.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardPagerFragment_MembersInjector implements MembersInjector<DashboardPagerFragment> {
  /**
   * Whatever this provider returns becomes mApi, so it must match the named binding the fragment
   * requests.
   */
  private final Provider<ApiService> mApiProvider;

  private final Provider<Bus> mEventBusProvider;

  public DashboardPagerFragment_MembersInjector(Provider<ApiService> mApiProvider, Provider<Bus> mEventBusProvider) {  
    this.mApiProvider = mApiProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<DashboardPagerFragment> create(Provider<ApiService> mApiProvider, Provider<Bus> mEventBusProvider) {  
      return new DashboardPagerFragment_MembersInjector(mApiProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(DashboardPagerFragment instance) {  
    // The null check runs before either provider is asked for a value, so a bad call has no side
    // effects.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMApi(DashboardPagerFragment instance, Provider<ApiService> mApiProvider) {  
    instance.mApi = mApiProvider.get();
  }

  public static void injectMEventBus(DashboardPagerFragment instance, Provider<Bus> mEventBusProvider) {  
    instance.mEventBus = mEventBusProvider.get();
  }
}
