/*
 * Sets PostPreviewFragment's three injected fields, mApi, mSharingHelper and mAuthHelper, from
 * providers stored at construction. injectMembers fills all three in one call, while the static
 * injectM helpers each set a single field from a provider passed in directly, which lets a caller
 * fill fields one at a time.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostPreviewFragment_MembersInjector implements MembersInjector<PostPreviewFragment> {
  /**
   * Each provider is kept for the injector's whole life and queried on every injection.
   */
  private final Provider<ApiService> mApiProvider;

  private final Provider<SharingHelper> mSharingHelperProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public PostPreviewFragment_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<SharingHelper> mSharingHelperProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mSharingHelperProvider = mSharingHelperProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<PostPreviewFragment> create(
      Provider<ApiService> mApiProvider,
      Provider<SharingHelper> mSharingHelperProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    return new PostPreviewFragment_MembersInjector(
        mApiProvider, mSharingHelperProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(PostPreviewFragment instance) {
    // A null target fails at once with a clear message instead of a later null dereference.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are filled in declaration order; each get() asks its provider again for a value.
    instance.mApi = mApiProvider.get();
    instance.mSharingHelper = mSharingHelperProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  /**
   * This helper sets only mApi and leaves the other two fields as they were.
   */
  public static void injectMApi(PostPreviewFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMSharingHelper(
      PostPreviewFragment instance, Provider<SharingHelper> mSharingHelperProvider) {
    instance.mSharingHelper = mSharingHelperProvider.get();
  }

  public static void injectMAuthHelper(
      PostPreviewFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
