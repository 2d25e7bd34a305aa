/*
 * Gives an AccountFragment its ApiService and AuthHelper. The instance injector pulls both from
 * their providers on each injectMembers call, after refusing a null fragment. The static
 * injectMApi and injectMAuthHelper set one field each with no such check.
 */
package com.garverex.kewe.fragment.settings;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public AccountFragment_MembersInjector(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  @Override
  public void injectMembers(AccountFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  /**
   * create is the factory form of the constructor and adds nothing to it; the same providers serve
   * every fragment this injector fills.
   */
  public static MembersInjector<AccountFragment> create(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    return new AccountFragment_MembersInjector(mApiProvider, mAuthHelperProvider);
  }

  public static void injectMApi(AccountFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(AccountFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
