/*
 * Fills eight injected fields of a FriendsFeedFragment, covering its network, storage, event bus,
 * presenter and helper dependencies, each from its own provider. The providers are handed to the
 * constructor or to create and only stored there. injectMembers sets every field in one call,
 * while each static inject method sets a single field from a provider passed in by the caller and
 * leaves the other fields untouched.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.PromptManager;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.mvp.feed.FriendsFeedPresenter;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendsFeedFragment_MembersInjector implements MembersInjector<FriendsFeedFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<TutorialHelper> mTutorialHelperProvider;

  private final Provider<PromptManager> mPromptManagerProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  private final Provider<Bus> mEventBusProvider;

  private final Provider<FriendsFeedPresenter> mPresenterProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<SharingHelper> mSharingHelperProvider;

  /**
   * The providers are stored but not called, so no dependency is obtained until injection runs.
   */
  public FriendsFeedFragment_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<TutorialHelper> mTutorialHelperProvider,
      Provider<PromptManager> mPromptManagerProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<Bus> mEventBusProvider,
      Provider<FriendsFeedPresenter> mPresenterProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<SharingHelper> mSharingHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mTutorialHelperProvider = mTutorialHelperProvider;
    this.mPromptManagerProvider = mPromptManagerProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mSharingHelperProvider = mSharingHelperProvider;
  }

  /**
   * The arguments follow the constructor's order; because every provider has a different type,
   * passing them in the wrong order fails to compile.
   */
  public static MembersInjector<FriendsFeedFragment> create(
      Provider<ApiService> mApiProvider,
      Provider<TutorialHelper> mTutorialHelperProvider,
      Provider<PromptManager> mPromptManagerProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider,
      Provider<Bus> mEventBusProvider,
      Provider<FriendsFeedPresenter> mPresenterProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<SharingHelper> mSharingHelperProvider) {
    return new FriendsFeedFragment_MembersInjector(
        mApiProvider,
        mTutorialHelperProvider,
        mPromptManagerProvider,
        mDatabaseHelperProvider,
        mEventBusProvider,
        mPresenterProvider,
        mAuthHelperProvider,
        mSharingHelperProvider);
  }

  @Override
  public void injectMembers(FriendsFeedFragment instance) {
    // The null check runs before any provider is called, so a null instance causes no dependency
    // to be obtained.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per field on each injection; whether it returns a shared object or a
    // new one depends on the provider.
    instance.mApi = mApiProvider.get();
    instance.mTutorialHelper = mTutorialHelperProvider.get();
    instance.mPromptManager = mPromptManagerProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mPresenter = mPresenterProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mSharingHelper = mSharingHelperProvider.get();
  }

  /**
   * Each single-field injector below replaces one dependency on an existing instance without
   * touching the others.
   */
  public static void injectMApi(FriendsFeedFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMTutorialHelper(
      FriendsFeedFragment instance, Provider<TutorialHelper> mTutorialHelperProvider) {
    instance.mTutorialHelper = mTutorialHelperProvider.get();
  }

  public static void injectMPromptManager(
      FriendsFeedFragment instance, Provider<PromptManager> mPromptManagerProvider) {
    instance.mPromptManager = mPromptManagerProvider.get();
  }

  public static void injectMDatabaseHelper(
      FriendsFeedFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMEventBus(FriendsFeedFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  /**
   * Replaces only the presenter; the fragment's other injected fields keep their current values.
   */
  public static void injectMPresenter(
      FriendsFeedFragment instance, Provider<FriendsFeedPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMAuthHelper(
      FriendsFeedFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMSharingHelper(
      FriendsFeedFragment instance, Provider<SharingHelper> mSharingHelperProvider) {
    instance.mSharingHelper = mSharingHelperProvider.get();
  }
}
