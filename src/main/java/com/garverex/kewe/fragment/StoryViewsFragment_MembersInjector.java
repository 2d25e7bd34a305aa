/*
 * Dagger members injector that fills the five @Inject fields of StoryViewsFragment from their
 * providers. create wraps the providers in a new injector. injectMembers sets all five fields in
 * one call and rejects a null instance, while each static injectM method sets a single field. A
 * provider's get() runs on every injection, so whether instances are shared depends on the
 * provider.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoryViewsFragment_MembersInjector
    implements MembersInjector<StoryViewsFragment> {
  /**
   * Providers are stored and read only at injection time, never in the constructor.
   */
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<StoryCacheHelper> mStoryCacheHelperProvider;

  private final Provider<Bus> mEventBusProvider;

  public StoryViewsFragment_MembersInjector(
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<StoryCacheHelper> mStoryCacheHelperProvider,
      Provider<Bus> mEventBusProvider) {
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mStoryCacheHelperProvider = mStoryCacheHelperProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<StoryViewsFragment> create(
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<StoryCacheHelper> mStoryCacheHelperProvider,
      Provider<Bus> mEventBusProvider) {
    return new StoryViewsFragment_MembersInjector(
        mDatabaseHelperProvider,
        mApiProvider,
        mAuthHelperProvider,
        mStoryCacheHelperProvider,
        mEventBusProvider);
  }

  /**
   * Throws NullPointerException on a null instance before any field is written, then fills the
   * fields in declaration order.
   */
  @Override
  public void injectMembers(StoryViewsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mStoryCacheHelper = mStoryCacheHelperProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  /**
   * These static setters each read their provider once per call, so one field can be set without
   * touching the others.
   */
  public static void injectMDatabaseHelper(
      StoryViewsFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMApi(
      StoryViewsFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(
      StoryViewsFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMStoryCacheHelper(
      StoryViewsFragment instance, Provider<StoryCacheHelper> mStoryCacheHelperProvider) {
    instance.mStoryCacheHelper = mStoryCacheHelperProvider.get();
  }

  public static void injectMEventBus(
      StoryViewsFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
