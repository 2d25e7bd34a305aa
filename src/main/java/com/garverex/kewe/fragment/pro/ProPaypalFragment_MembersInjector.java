/*
 * Supplies a ProPaypalFragment's mApi and mAuthHelper from two providers. injectMembers sets both
 * after rejecting a null fragment. injectMApi and injectMAuthHelper each set one field and make no
 * null check, so a null instance fails at the field access instead.
 */
package com.garverex.kewe.fragment.pro;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProPaypalFragment_MembersInjector implements MembersInjector<ProPaypalFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public ProPaypalFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<ProPaypalFragment> create(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    return new ProPaypalFragment_MembersInjector(mApiProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(ProPaypalFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // mApi is set before mAuthHelper, and each injectMembers call fetches new values from the
    // providers, overwriting any already in place.
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMApi(ProPaypalFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(
      ProPaypalFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
