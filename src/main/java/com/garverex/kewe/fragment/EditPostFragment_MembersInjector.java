/*
 * Dagger members injector for EditPostFragment. Both injectMembers and the static injectMApi take
 * one ApiService from the provider and assign it to the fragment's mApi field. injectMembers
 * throws NullPointerException for a null fragment.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditPostFragment_MembersInjector implements MembersInjector<EditPostFragment> {
  private final Provider<ApiService> mApiProvider;

  public EditPostFragment_MembersInjector(Provider<ApiService> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<EditPostFragment> create(Provider<ApiService> mApiProvider) {
    return new EditPostFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(EditPostFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
  }

  public static void injectMApi(EditPostFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
