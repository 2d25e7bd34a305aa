/*
 * Fills the AuthHelper field of SubscriptionFragment from a Provider, either for a whole instance
 * through injectMembers or for that one field through the static injectMAuthHelper. Each call asks
 * the provider again, so whether fragments share one AuthHelper depends on the provider.
 */
package com.garverex.kewe.fragment.pro;

import com.garverex.kewe.auth.AuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionFragment_MembersInjector
    implements MembersInjector<SubscriptionFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  public SubscriptionFragment_MembersInjector(Provider<AuthHelper> mAuthHelperProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<SubscriptionFragment> create(
      Provider<AuthHelper> mAuthHelperProvider) {
    return new SubscriptionFragment_MembersInjector(mAuthHelperProvider);
  }

  @Override
  public void injectMembers(SubscriptionFragment instance) {
    // A null fragment is rejected with an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMAuthHelper(
      SubscriptionFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
