/*
 * Fills the fragment's two injected fields, an AuthHelper and the ApiService qualified as "new",
 * from providers held by this injector; the fragment's inject() reaches it through the app
 * component.
 */
package com.garverex.kewe.fragment.pro;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionPhotoFragment_MembersInjector implements MembersInjector<SubscriptionPhotoFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;
  private final Provider<ApiService> mApiProvider;

  public SubscriptionPhotoFragment_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<ApiService> mApiProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<SubscriptionPhotoFragment> create(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<ApiService> mApiProvider) {
    return new SubscriptionPhotoFragment_MembersInjector(mAuthHelperProvider, mApiProvider);
  }

  @Override
  public void injectMembers(SubscriptionPhotoFragment instance) {
    // A null instance fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mApi = mApiProvider.get();
  }

  /**
   * Static helpers that each set a single field, so either field can be filled without the other.
   */
  public static void injectMAuthHelper(
      SubscriptionPhotoFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMApi(
      SubscriptionPhotoFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
