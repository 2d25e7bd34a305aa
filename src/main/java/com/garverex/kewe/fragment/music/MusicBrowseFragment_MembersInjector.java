/*
 * Sets the ApiService field of a MusicBrowseFragment from a provider. injectMembers is the path
 * used through the fragment's inject() call. The static injectMApiService does the same assignment
 * without the null check.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicBrowseFragment_MembersInjector
    implements MembersInjector<MusicBrowseFragment> {
  /**
   * Asked for a value each time a fragment is injected; whether every call returns the same
   * instance depends on how ApiService is bound.
   */
  private final Provider<ApiService> mApiServiceProvider;

  public MusicBrowseFragment_MembersInjector(
      Provider<ApiService> mApiServiceProvider) {
    this.mApiServiceProvider = mApiServiceProvider;
  }

  public static MembersInjector<MusicBrowseFragment> create(
      Provider<ApiService> mApiServiceProvider) {
    return new MusicBrowseFragment_MembersInjector(mApiServiceProvider);
  }

  @Override
  public void injectMembers(MusicBrowseFragment instance) {
    // Fails fast, with a clear message, when given a null fragment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-visible field directly, which is why the field cannot be private.
    instance.mApiService = mApiServiceProvider.get();
  }

  public static void injectMApiService(
      MusicBrowseFragment instance, Provider<ApiService> mApiServiceProvider) {
    // Unlike injectMembers, a null instance fails here with a plain NullPointerException on the
    // field write.
    instance.mApiService = mApiServiceProvider.get();
  }
}
