/*
 * Fills the four @Inject fields of a StickerPackFragment from Dagger providers. injectMembers
 * reads one value from each provider per call and assigns it directly to the fragment's
 * package-visible fields. The static inject methods each set a single field from a single
 * provider. These are for callers that need to set only one dependency.
 */
package com.garverex.kewe.fragment;

import com.squareup.picasso.Picasso;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StickerPackFragment_MembersInjector implements MembersInjector<StickerPackFragment> {
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;
  private final Provider<ApiService> mApiProvider;
  private final Provider<Picasso> mPicassoProvider;
  private final Provider<AuthHelper> mAuthHelperProvider;

  /**
   * Holds only the providers; nothing is resolved until injectMembers runs.
   */
  public StickerPackFragment_MembersInjector(
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<Picasso> mPicassoProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mApiProvider = mApiProvider;
    this.mPicassoProvider = mPicassoProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  /**
   * Static factory that forwards to the constructor unchanged.
   */
  public static MembersInjector<StickerPackFragment> create(
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<Picasso> mPicassoProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    return new StickerPackFragment_MembersInjector(
        mDatabaseHelperProvider, mApiProvider, mPicassoProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(StickerPackFragment instance) {
    // A null fragment is rejected before any provider is called, so no field is set in that case.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get() call, so whether two fragments share an instance depends on
    // how each provider is bound.
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mApi = mApiProvider.get();
    instance.mPicasso = mPicassoProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMDatabaseHelper(
      StickerPackFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMApi(StickerPackFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMPicasso(StickerPackFragment instance, Provider<Picasso> mPicassoProvider) {
    instance.mPicasso = mPicassoProvider.get();
  }

  public static void injectMAuthHelper(
      StickerPackFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
