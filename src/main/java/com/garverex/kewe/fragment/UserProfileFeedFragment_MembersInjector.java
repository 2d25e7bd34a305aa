/*
 * Dagger members injector that fills the three @Inject fields of UserProfileFeedFragment from
 * providers. injectMembers sets all of them at once, and the static methods set one field each.
 * The fields must be filled before the fragment uses its bus, auth helper or API.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserProfileFeedFragment_MembersInjector
    implements MembersInjector<UserProfileFeedFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<Bus> mEventBusProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public UserProfileFeedFragment_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<UserProfileFeedFragment> create(
      Provider<ApiService> mApiProvider,
      Provider<Bus> mEventBusProvider,
      Provider<AuthHelper> mAuthHelperProvider) {
    return new UserProfileFeedFragment_MembersInjector(
        mApiProvider, mEventBusProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(UserProfileFeedFragment instance) {
    // A null fragment is rejected before any provider is asked for an instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  /**
   * Each static method sets only its own field and leaves the other two as they were.
   */
  public static void injectMApi(UserProfileFeedFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMEventBus(
      UserProfileFeedFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMAuthHelper(
      UserProfileFeedFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
