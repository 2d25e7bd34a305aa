/*
 * Fills the API service and the auth helper of the dashboard fragment from two providers. It
 * either sets both on a whole instance after a null check, or sets one field at a time through
 * static helpers that skip the check.
 */
package com.garverex.kewe.fragment.pro;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardFragment_MembersInjector implements MembersInjector<DashboardFragment> {
  /**
   * Supplies the API field that the fragment marks with the "new" name.
   */
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public DashboardFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<DashboardFragment> create(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    return new DashboardFragment_MembersInjector(mApiProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    // A null fragment fails here before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both providers are asked again on every call, so whether fragments share these objects
    // depends on how the component binds them.
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMApi(DashboardFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(
      DashboardFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
