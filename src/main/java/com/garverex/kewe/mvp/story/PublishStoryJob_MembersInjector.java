/*
 * Fills the five dependency fields of a PublishStoryJob from Dagger providers: the API service,
 * database helper, event bus, story cache helper and auth helper. The constructor and create()
 * only keep the providers, and nothing is fetched until injection runs. injectMembers calls get()
 * on every provider once and writes each result straight into the job's fields. The static inject
 * methods set one field each from a given provider, for callers that need a single field assigned.
 */
package com.garverex.kewe.mvp.story;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublishStoryJob_MembersInjector implements MembersInjector<PublishStoryJob> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  private final Provider<Bus> mEventBusProvider;

  private final Provider<StoryCacheHelper> mStoryCacheHelperProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public PublishStoryJob_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<Bus> mEventBusProvider,
      Provider<StoryCacheHelper> mStoryCacheHelperProvider,
      Provider<AuthHelper> mAuthHelperProvider) {  
    this.mApiProvider = mApiProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mStoryCacheHelperProvider = mStoryCacheHelperProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<PublishStoryJob> create(
      Provider<ApiService> mApiProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<Bus> mEventBusProvider,
      Provider<StoryCacheHelper> mStoryCacheHelperProvider,
      Provider<AuthHelper> mAuthHelperProvider) {  
      return new PublishStoryJob_MembersInjector(
          mApiProvider,
          mDatabaseHelperProvider,
          mEventBusProvider,
          mStoryCacheHelperProvider,
          mAuthHelperProvider);
  }

  @Override
  public void injectMembers(PublishStoryJob instance) {
    // A null target is rejected up front with a clear message, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order, so if a provider throws, the fields after it stay
    // unset.
    instance.mApi = mApiProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mStoryCacheHelper = mStoryCacheHelperProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  /**
   * Unlike injectMembers, these static setters do not check the instance, so a null job fails with
   * a NullPointerException on the assignment.
   */
  public static void injectMApi(
      PublishStoryJob instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMDatabaseHelper(
      PublishStoryJob instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMEventBus(PublishStoryJob instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMStoryCacheHelper(
      PublishStoryJob instance, Provider<StoryCacheHelper> mStoryCacheHelperProvider) {
    instance.mStoryCacheHelper = mStoryCacheHelperProvider.get();
  }

  public static void injectMAuthHelper(
      PublishStoryJob instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
