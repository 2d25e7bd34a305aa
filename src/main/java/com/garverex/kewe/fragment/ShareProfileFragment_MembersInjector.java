/*
 * Sets the AuthHelper and SharingHelper fields of a ShareProfileFragment from providers.
 * injectMembers fills both fields from the providers given at construction, calling get on each
 * provider at every injection. The static inject methods each set one field from a provider passed
 * in.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.SharingHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareProfileFragment_MembersInjector implements MembersInjector<ShareProfileFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<SharingHelper> mSharingHelperProvider;

  public ShareProfileFragment_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider, Provider<SharingHelper> mSharingHelperProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mSharingHelperProvider = mSharingHelperProvider;
  }

  public static MembersInjector<ShareProfileFragment> create(
      Provider<AuthHelper> mAuthHelperProvider, Provider<SharingHelper> mSharingHelperProvider) {
    return new ShareProfileFragment_MembersInjector(mAuthHelperProvider, mSharingHelperProvider);
  }

  @Override
  public void injectMembers(ShareProfileFragment instance) {
    // A null fragment is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mSharingHelper = mSharingHelperProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field setters do not check the instance for null.
   */
  public static void injectMAuthHelper(
      ShareProfileFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMSharingHelper(
      ShareProfileFragment instance, Provider<SharingHelper> mSharingHelperProvider) {
    instance.mSharingHelper = mSharingHelperProvider.get();
  }
}
