/*
 * Sets PostFragment's two injected fields, mApi and mSharingHelper, from the providers given at
 * construction. injectMembers fills both at once, while each static helper fills a single field.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostFragment_MembersInjector implements MembersInjector<PostFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<SharingHelper> mSharingHelperProvider;

  public PostFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<SharingHelper> mSharingHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mSharingHelperProvider = mSharingHelperProvider;
  }

  public static MembersInjector<PostFragment> create(
      Provider<ApiService> mApiProvider, Provider<SharingHelper> mSharingHelperProvider) {
    return new PostFragment_MembersInjector(mApiProvider, mSharingHelperProvider);
  }

  @Override
  public void injectMembers(PostFragment instance) {
    // Fails fast on a null target rather than leaving the fields unset.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() asks the provider again; whether this returns a shared or a fresh object depends
    // on how the provider is scoped.
    instance.mApi = mApiProvider.get();
    instance.mSharingHelper = mSharingHelperProvider.get();
  }

  public static void injectMApi(PostFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMSharingHelper(
      PostFragment instance, Provider<SharingHelper> mSharingHelperProvider) {
    instance.mSharingHelper = mSharingHelperProvider.get();
  }
}
