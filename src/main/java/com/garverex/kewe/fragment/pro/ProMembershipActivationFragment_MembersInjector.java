/*
 * Fills ProMembershipActivationFragment's AuthHelper and ApiService fields from Dagger providers,
 * either together through injectMembers or one at a time through the static helpers.
 */
package com.garverex.kewe.fragment.pro;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProMembershipActivationFragment_MembersInjector implements MembersInjector<ProMembershipActivationFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<ApiService> mApiProvider;

  public ProMembershipActivationFragment_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider, Provider<ApiService> mApiProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<ProMembershipActivationFragment> create(
      Provider<AuthHelper> mAuthHelperProvider, Provider<ApiService> mApiProvider) {
    return new ProMembershipActivationFragment_MembersInjector(mAuthHelperProvider, mApiProvider);
  }

  @Override
  public void injectMembers(ProMembershipActivationFragment instance) {
    // A null target is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are set from fresh provider calls; whether the instances are shared across
    // fragments depends on how the providers are scoped.
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mApi = mApiProvider.get();
  }

  /**
   * The static helpers skip the null check, so a null instance fails with a NullPointerException
   * at the field write, after the provider has already been called.
   */
  public static void injectMAuthHelper(
      ProMembershipActivationFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMApi(
      ProMembershipActivationFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
