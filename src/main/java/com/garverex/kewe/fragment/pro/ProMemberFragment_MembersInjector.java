/*
 * Assigns ProMemberFragment's two injected fields from Dagger providers, either both at once
 * through injectMembers or one at a time through the static helpers.
 */
package com.garverex.kewe.fragment.pro;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProMemberFragment_MembersInjector implements MembersInjector<ProMemberFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public ProMemberFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<ProMemberFragment> create(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    return new ProMemberFragment_MembersInjector(mApiProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(ProMemberFragment instance) {
    // A null target is rejected before any provider is asked for a value; the static helpers below
    // have no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether the fragment gets a shared or a new
    // ApiService and AuthHelper depends on how the providers are scoped, not on this class.
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMApi(ProMemberFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(
      ProMemberFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
