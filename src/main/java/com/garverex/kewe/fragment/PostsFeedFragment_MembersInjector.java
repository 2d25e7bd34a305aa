/*
 * A Dagger MembersInjector that sets the fragment's two @Inject fields from their providers.
 * injectMembers sets both fields after rejecting a null instance. The static methods each set one
 * field from the provider passed in.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostsFeedFragment_MembersInjector
    implements MembersInjector<PostsFeedFragment> {
  private final Provider<ApiService> mApiProvider;
  private final Provider<SharingHelper> mSharingHelperProvider;

  public PostsFeedFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<SharingHelper> mSharingHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mSharingHelperProvider = mSharingHelperProvider;
  }

  public static MembersInjector<PostsFeedFragment> create(
      Provider<ApiService> mApiProvider, Provider<SharingHelper> mSharingHelperProvider) {
    return new PostsFeedFragment_MembersInjector(mApiProvider, mSharingHelperProvider);
  }

  @Override
  public void injectMembers(PostsFeedFragment instance) {
    // Fails fast on null, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so every injection reads whatever they supply at that
    // moment.
    instance.mApi = mApiProvider.get();
    instance.mSharingHelper = mSharingHelperProvider.get();
  }
  
  public static void injectMApi(PostsFeedFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
  
  public static void injectMSharingHelper(
      PostsFeedFragment instance, Provider<SharingHelper> mSharingHelperProvider) {
    instance.mSharingHelper = mSharingHelperProvider.get();
  }
}
