/*
 * Fills the injected API service and Context fields of a ForgotPassFragment from the providers
 * given at construction. injectMembers sets both and throws on a null instance, the static methods
 * each set one field from a provider passed in, and create returns the same thing as the
 * constructor.
 */
package com.garverex.kewe.fragment;

import android.content.Context;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPassFragment_MembersInjector implements MembersInjector<ForgotPassFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<Context> mContextProvider;

  public ForgotPassFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<Context> mContextProvider) {
    this.mApiProvider = mApiProvider;
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<ForgotPassFragment> create(
      Provider<ApiService> mApiProvider, Provider<Context> mContextProvider) {
    return new ForgotPassFragment_MembersInjector(mApiProvider, mContextProvider);
  }

  @Override
  public void injectMembers(ForgotPassFragment instance) {
    // Fails fast with a clear message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mContext = mContextProvider.get();
  }

  public static void injectMApi(ForgotPassFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMContext(
      ForgotPassFragment instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
