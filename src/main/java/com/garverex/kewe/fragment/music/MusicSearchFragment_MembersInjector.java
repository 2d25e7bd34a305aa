/*
 * Sets the three injected fields of MusicSearchFragment from Dagger providers: the event bus, the
 * API service and the database helper. The constructor and create only hold the providers.
 * injectMembers takes one value from each provider on every call and rejects a null fragment. Each
 * static inject method sets a single field from its provider and skips the null check.
 */
package com.garverex.kewe.fragment.music;

import com.squareup.otto.Bus;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicSearchFragment_MembersInjector implements MembersInjector<MusicSearchFragment> {
  private final Provider<Bus> mEventBusProvider;

  private final Provider<ApiService> mApiProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public MusicSearchFragment_MembersInjector(
      Provider<Bus> mEventBusProvider,
      Provider<ApiService> mApiProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.mEventBusProvider = mEventBusProvider;
    this.mApiProvider = mApiProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<MusicSearchFragment> create(
      Provider<Bus> mEventBusProvider,
      Provider<ApiService> mApiProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new MusicSearchFragment_MembersInjector(
        mEventBusProvider, mApiProvider, mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(MusicSearchFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The three assignments do not depend on each other. Whether each get() returns a shared or a
    // new object depends on the provider's scope.
    instance.mEventBus = mEventBusProvider.get();
    instance.mApi = mApiProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMEventBus(MusicSearchFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMApi(MusicSearchFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMDatabaseHelper(
      MusicSearchFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }
}
