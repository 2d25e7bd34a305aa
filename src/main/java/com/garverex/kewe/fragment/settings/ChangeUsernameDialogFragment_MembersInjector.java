/*
 * A Dagger members injector that assigns ChangeUsernameDialogFragment's API service, AuthHelper
 * and Context from three providers. injectMembers fills every field together, while create and the
 * static per-field methods give other ways to do the same. Direct assignment works because the
 * target fields are package-private in this package.
 */
package com.garverex.kewe.fragment.settings;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeUsernameDialogFragment_MembersInjector implements MembersInjector<ChangeUsernameDialogFragment> {
  /**
   * Providers are kept rather than resolved values, so each injectMembers call asks them again.
   */
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<Context> mContextProvider;

  public ChangeUsernameDialogFragment_MembersInjector(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<Context> mContextProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public void injectMembers(ChangeUsernameDialogFragment instance) {
    // Rejects a null fragment before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mContext = mContextProvider.get();
  }

  /**
   * Builds an injector from the same providers the constructor takes.
   */
  public static MembersInjector<ChangeUsernameDialogFragment> create(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<Context> mContextProvider) {
    return new ChangeUsernameDialogFragment_MembersInjector(mApiProvider, mAuthHelperProvider, mContextProvider);
  }

  public static void injectMApi(ChangeUsernameDialogFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  /**
   * Assigns only mAuthHelper from its provider, leaving the other fields untouched.
   */
  public static void injectMAuthHelper(ChangeUsernameDialogFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMContext(ChangeUsernameDialogFragment instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
