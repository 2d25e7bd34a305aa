/*
 * Sets the API service and event bus of FollowRequestsFragment from two providers. injectMembers
 * throws NullPointerException for a null fragment and then sets both fields, while the static
 * injectMApi and injectMEventBus each set one field with no null check.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FollowRequestsFragment_MembersInjector implements MembersInjector<FollowRequestsFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<Bus> mEventBusProvider;

  public FollowRequestsFragment_MembersInjector(Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider) {
    this.mApiProvider = mApiProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<FollowRequestsFragment> create(
      Provider<ApiService> mApiProvider, Provider<Bus> mEventBusProvider) {
    return new FollowRequestsFragment_MembersInjector(mApiProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(FollowRequestsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection, and the fragment keeps whatever it returns.
    instance.mApi = mApiProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMApi(FollowRequestsFragment instance,
      Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMEventBus(FollowRequestsFragment instance,
      Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
