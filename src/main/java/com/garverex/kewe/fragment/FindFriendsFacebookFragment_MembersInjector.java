/*
 * Fills the Facebook fragment's injected fields from three providers. The fragment declares its
 * own mApi, which hides the parent's field of the same name, so the API provider is asked twice
 * and each field is set separately. The static helpers each set a single field.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("NullableProblems")
public final class FindFriendsFacebookFragment_MembersInjector
    implements MembersInjector<FindFriendsFacebookFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<ApiService> mApiProvider;

  private final Provider<FacebookConnectHelper> mFacebookConnectHelperProvider;

  public FindFriendsFacebookFragment_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mApiProvider = mApiProvider;
    this.mFacebookConnectHelperProvider = mFacebookConnectHelperProvider;
  }

  public static MembersInjector<FindFriendsFacebookFragment> create(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    return new FindFriendsFacebookFragment_MembersInjector(
        mAuthHelperProvider, mApiProvider, mFacebookConnectHelperProvider);
  }

  @Override
  public void injectMembers(FindFriendsFacebookFragment instance) {
    // A null target fails before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The cast on the next line writes the parent's hidden mApi, which the parent's methods use;
    // the plain mApi assignment further down writes the subclass field.
    instance.mAuthHelper = mAuthHelperProvider.get();
    ((FindFriendsListFragment) instance).mApi = mApiProvider.get();
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
    instance.mApi = mApiProvider.get();
  }

  /**
   * Sets only the helper field and leaves every other field as it is.
   */
  public static void injectMFacebookConnectHelper(
      FindFriendsFacebookFragment instance,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
  }

  /**
   * Writes only the subclass's mApi; the parent's hidden field is not changed by this call.
   */
  public static void injectMApi(
      FindFriendsFacebookFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
