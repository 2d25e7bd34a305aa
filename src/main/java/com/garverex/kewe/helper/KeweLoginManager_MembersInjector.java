/*
 * Fills a KeweLoginManager's four dependency fields from the providers given at construction.
 * injectMembers rejects a null target and then calls get() on each provider once per call,
 * assigning the helper, context, API service and auth helper in that order. The static inject
 * methods each set one field from a provider passed in by the caller, without needing an injector
 * instance.
 */
package com.garverex.kewe.helper;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KeweLoginManager_MembersInjector implements MembersInjector<KeweLoginManager> {
  /**
   * Providers are held rather than values, so each injectMembers call asks them again; whether two
   * injected managers share an instance depends on how each provider is bound.
   */
  private final Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public KeweLoginManager_MembersInjector(
      Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider,
      Provider<Context> mContextProvider,
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    this.mGcmRegistrationHelperProvider = mGcmRegistrationHelperProvider;
    this.mContextProvider = mContextProvider;
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<KeweLoginManager> create(
      Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider,
      Provider<Context> mContextProvider,
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    return new KeweLoginManager_MembersInjector(
        mGcmRegistrationHelperProvider, mContextProvider, mApiProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(KeweLoginManager instance) {
    // Fails fast with a clear message instead of an NPE from the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs in the order written, so a provider that throws leaves the fields after it
    // unset.
    instance.mGcmRegistrationHelper = mGcmRegistrationHelperProvider.get();
    instance.mContext = mContextProvider.get();
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  /**
   * The instance is not null-checked here, so a null target throws when the field is written.
   */
  public static void injectMGcmRegistrationHelper(
      KeweLoginManager instance, Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider) {
    instance.mGcmRegistrationHelper = mGcmRegistrationHelperProvider.get();
  }

  public static void injectMContext(
      KeweLoginManager instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }

  public static void injectMApi(KeweLoginManager instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(
      KeweLoginManager instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
