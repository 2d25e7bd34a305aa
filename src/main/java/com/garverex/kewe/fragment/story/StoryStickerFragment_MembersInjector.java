/*
 * Fills the fragment's three injected fields from Dagger providers. A component builds this object
 * through create and then calls injectMembers on each fragment instance. That call asks every
 * provider once, in the order database helper, presenter, API, and writes each result straight
 * into the fragment's fields, so those fields must be visible from this package. The static inject
 * methods each set one field from a given provider, for callers that need a single field.
 */
package com.garverex.kewe.fragment.story;

import com.garverex.kewe.mvp.story.StoryStickerPresenter;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoryStickerFragment_MembersInjector implements MembersInjector<StoryStickerFragment> {
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  private final Provider<StoryStickerPresenter> mPresenterProvider;

  private final Provider<ApiService> mApiProvider;

  /**
   * Stores the providers without calling them; no instance is requested until injectMembers or a
   * static inject method runs.
   */
  public StoryStickerFragment_MembersInjector(Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<StoryStickerPresenter> mPresenterProvider, Provider<ApiService> mApiProvider) {  
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<StoryStickerFragment> create(
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<StoryStickerPresenter> mPresenterProvider,
      Provider<ApiService> mApiProvider) {  
      return new StoryStickerFragment_MembersInjector(
          mDatabaseHelperProvider, mPresenterProvider, mApiProvider);
  }

  @Override
  public void injectMembers(StoryStickerFragment instance) {  
    // A null fragment fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get is made on every call, so injecting the same fragment twice replaces all three
    // fields with whatever the providers hand out then.
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mPresenter = mPresenterProvider.get();
    instance.mApi = mApiProvider.get();
  }

  public static void injectMDatabaseHelper(StoryStickerFragment instance,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMPresenter(StoryStickerFragment instance,
      Provider<StoryStickerPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMApi(StoryStickerFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
