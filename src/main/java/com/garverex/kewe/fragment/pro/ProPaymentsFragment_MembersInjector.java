/*
 * Fills a ProPaymentsFragment's mApi from a provider. This happens either through an injector
 * object made by create, or through the static injectMApi, which sets the field on its own without
 * a null check.
 */
package com.garverex.kewe.fragment.pro;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProPaymentsFragment_MembersInjector implements MembersInjector<ProPaymentsFragment> {
  private final Provider<ApiService> mApiProvider;

  public ProPaymentsFragment_MembersInjector(Provider<ApiService> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<ProPaymentsFragment> create(Provider<ApiService> mApiProvider) {
    return new ProPaymentsFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(ProPaymentsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether fragments share one ApiService
    // depends on the provider.
    instance.mApi = mApiProvider.get();
  }

  public static void injectMApi(ProPaymentsFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
