/*
 * Fills LoginFragment's five @Inject fields from Dagger providers. injectMembers rejects a null
 * fragment and then calls the five static inject methods in declaration order. Each method reads
 * one value from its provider and assigns it to a package-visible field. That lets the same
 * methods serve callers that set just one field.
 */
package com.garverex.kewe.fragment.login;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.helper.KeweLoginManager;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider;

  private final Provider<ApiService> mApiProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<KeweLoginManager> mLoginManagerProvider;

  /**
   * Stores the providers only; no dependency is created until injectMembers is called for a
   * fragment.
   */
  public LoginFragment_MembersInjector(Provider<AuthHelper> mAuthHelperProvider, Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider, Provider<ApiService> mApiProvider, Provider<Context> mContextProvider, Provider<KeweLoginManager> mLoginManagerProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mGcmRegistrationHelperProvider = mGcmRegistrationHelperProvider;
    this.mApiProvider = mApiProvider;
    this.mContextProvider = mContextProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
  }

  /**
   * Static factory that forwards to the constructor unchanged.
   */
  public static MembersInjector<LoginFragment> create(Provider<AuthHelper> mAuthHelperProvider, Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider, Provider<ApiService> mApiProvider, Provider<Context> mContextProvider, Provider<KeweLoginManager> mLoginManagerProvider) {
    return new LoginFragment_MembersInjector(mAuthHelperProvider, mGcmRegistrationHelperProvider, mApiProvider, mContextProvider, mLoginManagerProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // Checked first, so a null fragment never triggers a provider call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call resolves its own provider, so a provider that builds a new object gives every
    // fragment a new one.
    injectMAuthHelper(instance, mAuthHelperProvider);
    injectMGcmRegistrationHelper(instance, mGcmRegistrationHelperProvider);
    injectMApi(instance, mApiProvider);
    injectMContext(instance, mContextProvider);
    injectMLoginManager(instance, mLoginManagerProvider);
  }

  public static void injectMAuthHelper(LoginFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMGcmRegistrationHelper(LoginFragment instance, Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider) {
    instance.mGcmRegistrationHelper = mGcmRegistrationHelperProvider.get();
  }

  public static void injectMApi(LoginFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  /**
   * The injected Context, not the activity, is what LoginFragment uses for its toasts.
   */
  public static void injectMContext(LoginFragment instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }

  public static void injectMLoginManager(LoginFragment instance, Provider<KeweLoginManager> mLoginManagerProvider) {
    instance.mLoginManager = mLoginManagerProvider.get();
  }
}
