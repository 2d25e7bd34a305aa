/*
 * Fills the three injected fields of a NotificationsSettingsFragment: the API service, the
 * AuthHelper and the Context. The constructor and the static create method only capture the three
 * providers. injectMembers later calls each provider's get once per fragment. The static inject
 * methods each set one field from a provider passed in by the caller.
 */
package com.garverex.kewe.fragment.settings;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsSettingsFragment_MembersInjector
    implements MembersInjector<NotificationsSettingsFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<Context> mContextProvider;

  public NotificationsSettingsFragment_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<Context> mContextProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<NotificationsSettingsFragment> create(
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<Context> mContextProvider) {
    return new NotificationsSettingsFragment_MembersInjector(
        mApiProvider, mAuthHelperProvider, mContextProvider);
  }

  @Override
  public void injectMembers(NotificationsSettingsFragment instance) {
    // A null fragment fails at once with a NullPointerException, before any provider is asked for
    // a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order, and each provider's get is called exactly once per
    // call.
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mContext = mContextProvider.get();
  }

  /**
   * These single-field setters do no null check of their own and use the provider given, not the
   * ones held by the instance.
   */
  public static void injectMApi(
      NotificationsSettingsFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(
      NotificationsSettingsFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMContext(
      NotificationsSettingsFragment instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
