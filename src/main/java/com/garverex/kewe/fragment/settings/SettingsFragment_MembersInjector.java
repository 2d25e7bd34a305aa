/*
 * Fills the eight injected fields of a SettingsFragment, from the auth helper through the job
 * manager, using eight providers captured at construction. create and the constructor only store
 * the providers. injectMembers then calls each provider's get once per fragment and writes the
 * results in field order. The static inject methods set a single field from a provider the caller
 * passes in.
 */
package com.garverex.kewe.fragment.settings;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.PromptManager;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  /**
   * One provider per injected field of SettingsFragment, stored in the same order as the
   * constructor parameters.
   */
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  private final Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider;

  private final Provider<FacebookConnectHelper> mFacebookConnectHelperProvider;

  private final Provider<ApiService> mApiProvider;

  private final Provider<Bus> mEventBusProvider;

  private final Provider<PromptManager> mPromptManagerProvider;

  private final Provider<JobManager> mJobManagerProvider;

  public SettingsFragment_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<PromptManager> mPromptManagerProvider,
      Provider<JobManager> mJobManagerProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mGcmRegistrationHelperProvider = mGcmRegistrationHelperProvider;
    this.mFacebookConnectHelperProvider = mFacebookConnectHelperProvider;
    this.mApiProvider = mApiProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mPromptManagerProvider = mPromptManagerProvider;
    this.mJobManagerProvider = mJobManagerProvider;
  }

  /**
   * All eight parameter types differ, so passing providers in the wrong order fails to compile
   * instead of mixing up fields.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<PromptManager> mPromptManagerProvider,
      Provider<JobManager> mJobManagerProvider) {
    return new SettingsFragment_MembersInjector(mAuthHelperProvider, mDatabaseHelperProvider,
        mGcmRegistrationHelperProvider, mFacebookConnectHelperProvider, mApiProvider, mEventBusProvider,
        mPromptManagerProvider, mJobManagerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A null fragment fails at once with a NullPointerException, before any provider is asked for
    // a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get is called exactly once per call, so each injection gets whatever instance the
    // provider hands out at that moment.
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mGcmRegistrationHelper = mGcmRegistrationHelperProvider.get();
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
    // The fragment's field carries @Named("new"), but nothing here checks the qualifier: the
    // provider passed in decides which ApiService arrives.
    instance.mApi = mApiProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mPromptManager = mPromptManagerProvider.get();
    instance.mJobManager = mJobManagerProvider.get();
  }

  /**
   * These single-field setters use the provider given, not the ones held by an instance, and do no
   * null check of their own.
   */
  public static void injectMAuthHelper(SettingsFragment instance,
      Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMDatabaseHelper(SettingsFragment instance,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMGcmRegistrationHelper(SettingsFragment instance,
      Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider) {
    instance.mGcmRegistrationHelper = mGcmRegistrationHelperProvider.get();
  }

  public static void injectMFacebookConnectHelper(SettingsFragment instance,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
  }

  public static void injectMApi(SettingsFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMEventBus(SettingsFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMPromptManager(SettingsFragment instance,
      Provider<PromptManager> mPromptManagerProvider) {
    instance.mPromptManager = mPromptManagerProvider.get();
  }

  public static void injectMJobManager(SettingsFragment instance,
      Provider<JobManager> mJobManagerProvider) {
    instance.mJobManager = mJobManagerProvider.get();
  }
}
