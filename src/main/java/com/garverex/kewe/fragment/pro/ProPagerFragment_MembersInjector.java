/*
 * Sets ProPagerFragment's single injected field, mAuthHelper, from a Dagger provider, through
 * injectMembers or the static injectMAuthHelper.
 */
package com.garverex.kewe.fragment.pro;

import com.garverex.kewe.auth.AuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProPagerFragment_MembersInjector implements MembersInjector<ProPagerFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  public ProPagerFragment_MembersInjector(Provider<AuthHelper> mAuthHelperProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<ProPagerFragment> create(
      Provider<AuthHelper> mAuthHelperProvider) {
    return new ProPagerFragment_MembersInjector(mAuthHelperProvider);
  }

  @Override
  public void injectMembers(ProPagerFragment instance) {
    // A null target is rejected before the provider is asked for a value; the static helper has no
    // such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a new value from the provider, and the provider's scope decides whether that
    // is a shared AuthHelper.
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMAuthHelper(
      ProPagerFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
