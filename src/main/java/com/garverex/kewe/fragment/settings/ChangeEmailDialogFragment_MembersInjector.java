/*
 * Injects three fields into a ChangeEmailDialogFragment: the ApiService, the AuthHelper and a
 * Context, each from its own provider. injectMembers rejects a null dialog with a
 * NullPointerException, then sets all three in field order, fetching from the providers on every
 * call. create wraps the constructor, and the three static setters each fill a single field
 * without a null check.
 */
package com.garverex.kewe.fragment.settings;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeEmailDialogFragment_MembersInjector implements MembersInjector<ChangeEmailDialogFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<Context> mContextProvider;

  public ChangeEmailDialogFragment_MembersInjector(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<Context> mContextProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public void injectMembers(ChangeEmailDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    // The dialog uses this Context for its toasts, so they do not depend on the dialog still being
    // attached.
    instance.mContext = mContextProvider.get();
  }

  public static MembersInjector<ChangeEmailDialogFragment> create(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<Context> mContextProvider) {
    return new ChangeEmailDialogFragment_MembersInjector(mApiProvider, mAuthHelperProvider, mContextProvider);
  }

  public static void injectMApi(ChangeEmailDialogFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(ChangeEmailDialogFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMContext(ChangeEmailDialogFragment instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
