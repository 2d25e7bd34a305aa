/*
 * Fills a ComposeLinkFragment's mApi and mAuthHelper fields from two providers, one per field.
 * create wraps the providers in an injector, and injectMembers sets both fields. injectMApi and
 * injectMAuthHelper each set one field from a provider passed in by the caller.
 */
package com.garverex.kewe.fragment.compose;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComposeLinkFragment_MembersInjector implements MembersInjector<ComposeLinkFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public ComposeLinkFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<ComposeLinkFragment> create(
      Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {
    return new ComposeLinkFragment_MembersInjector(mApiProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(ComposeLinkFragment instance) {
    // The null check runs before either provider is asked for a value, so a null fragment fails
    // with this message and not on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether two fragments share an ApiService or AuthHelper
    // depends on how each provider is scoped.
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  /**
   * The static helpers have no null check, so a null instance throws a plain NullPointerException
   * when the field is written.
   */
  public static void injectMApi(ComposeLinkFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(
      ComposeLinkFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
