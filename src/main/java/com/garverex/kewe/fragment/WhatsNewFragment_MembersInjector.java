/*
 * Sets the what's-new fragment's AuthHelper field from a Dagger provider. injectMembers rejects a
 * null fragment and then assigns whatever the provider returns. The static injectMAuthHelper makes
 * the same assignment without the null check. Each call asks the provider again, so whether
 * instances are shared depends on how that provider is bound.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.auth.AuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WhatsNewFragment_MembersInjector implements MembersInjector<WhatsNewFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  public WhatsNewFragment_MembersInjector(Provider<AuthHelper> mAuthHelperProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<WhatsNewFragment> create(Provider<AuthHelper> mAuthHelperProvider) {
    return new WhatsNewFragment_MembersInjector(mAuthHelperProvider);
  }

  @Override
  public void injectMembers(WhatsNewFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMAuthHelper(
      WhatsNewFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
