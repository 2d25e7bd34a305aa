/*
 * Fills MainFragment's six injected fields, each from its own Provider captured at construction.
 * injectMembers checks for a null target and then sets all six in a fixed order. The static inject
 * methods set one field each and can be called on their own. Each assignment calls get() on its
 * provider, so whether the fragment receives a shared object or a new one depends on how that
 * provider is scoped.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<ImageChooserHelper> mImageChooserHelperProvider;

  private final Provider<ApiService> mApiProvider;

  private final Provider<Bus> mEventBusProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  private final Provider<TutorialHelper> mTutorialHelperProvider;

  /**
   * Only stores the providers; no get() call happens until a fragment is injected, so dependencies
   * are resolved per injection rather than here.
   */
  public MainFragment_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<ImageChooserHelper> mImageChooserHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<TutorialHelper> mTutorialHelperProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mImageChooserHelperProvider = mImageChooserHelperProvider;
    this.mApiProvider = mApiProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mTutorialHelperProvider = mTutorialHelperProvider;
  }

  /**
   * Equivalent to calling the constructor, with the arguments in the same order.
   */
  public static MembersInjector<MainFragment> create(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<ImageChooserHelper> mImageChooserHelperProvider,
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<TutorialHelper> mTutorialHelperProvider) {
    return new MainFragment_MembersInjector(
        mAuthHelperProvider,
        mImageChooserHelperProvider,
        mApiProvider,
        mEventBusProvider,
        mDatabaseHelperProvider,
        mTutorialHelperProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Checked before any get(), so a null target causes no provider to be called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() calls run in this fixed order, so any work a provider does on get() happens in this
    // sequence.
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mImageChooserHelper = mImageChooserHelperProvider.get();
    instance.mApi = mApiProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mTutorialHelper = mTutorialHelperProvider.get();
  }

  /**
   * Without a null check, a null instance still lets get() run first; Java evaluates the
   * right-hand side before throwing NullPointerException for the null field owner.
   */
  public static void injectMAuthHelper(MainFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMImageChooserHelper(MainFragment instance, Provider<ImageChooserHelper> mImageChooserHelperProvider) {
    instance.mImageChooserHelper = mImageChooserHelperProvider.get();
  }

  public static void injectMApi(MainFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMEventBus(MainFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMDatabaseHelper(MainFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  /**
   * Like the other static setters, this sets one field and leaves the remaining five untouched.
   */
  public static void injectMTutorialHelper(MainFragment instance, Provider<TutorialHelper> mTutorialHelperProvider) {
    instance.mTutorialHelper = mTutorialHelperProvider.get();
  }
}
