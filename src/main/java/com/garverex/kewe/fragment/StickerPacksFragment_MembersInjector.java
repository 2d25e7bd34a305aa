/*
 * Fills the four injected fields of StickerPacksFragment from Dagger Providers. injectMembers
 * throws NullPointerException for a null fragment, then takes one value from each provider and
 * assigns the database helper, the API service, the bus and the auth helper, in that order. The
 * static inject methods set a single field from a given provider. Whether repeated calls hand out
 * the same object depends on how each provider is scoped. StickerPacksFragment.inject passes the
 * fragment to the app component, and this injection has to complete before onCreate, which uses
 * the bus.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StickerPacksFragment_MembersInjector implements MembersInjector<StickerPacksFragment> {
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;
  private final Provider<ApiService> mApiProvider;
  private final Provider<Bus> mEventBusProvider;
  private final Provider<AuthHelper> mAuthHelperProvider;

  public StickerPacksFragment_MembersInjector(
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<AuthHelper> mAuthHelperProvider) {  
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mApiProvider = mApiProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  /**
   * Factory equivalent to the constructor, returning the instance as its MembersInjector
   * interface.
   */
  public static MembersInjector<StickerPacksFragment> create(
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<AuthHelper> mAuthHelperProvider) {  
      return new StickerPacksFragment_MembersInjector(
          mDatabaseHelperProvider, mApiProvider, mEventBusProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(StickerPacksFragment instance) {  
    // A null target is rejected up front rather than failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() call happens per injection, so a new fragment receives whatever its provider
    // returns at that moment.
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mApi = mApiProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMDatabaseHelper(
      StickerPacksFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMApi(StickerPacksFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMEventBus(
      StickerPacksFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMAuthHelper(
      StickerPacksFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
