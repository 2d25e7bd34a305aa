/*
 * Sets a FriendsFragment's presenter, Twitter helper and Facebook helper fields from three Dagger
 * Providers kept since construction. create builds an instance the same way the constructor does.
 * injectMembers takes a value from every provider each time it runs, so any sharing of objects
 * follows from the provider's scope. The static injectXxx methods assign just one field.
 */
package com.garverex.kewe.fragment.discover;

import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.discover.FriendsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FriendsFragment_MembersInjector
    implements MembersInjector<FriendsFragment> {
  private final Provider<FriendsPresenter> mPresenterProvider;

  private final Provider<TwitterConnectHelper> mTwitterConnectHelperProvider;

  private final Provider<FacebookConnectHelper> mFacebookConnectHelperProvider;

  public FriendsFragment_MembersInjector(
      Provider<FriendsPresenter> mPresenterProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mTwitterConnectHelperProvider = mTwitterConnectHelperProvider;
    this.mFacebookConnectHelperProvider = mFacebookConnectHelperProvider;
  }

  public static MembersInjector<FriendsFragment> create(
      Provider<FriendsPresenter> mPresenterProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    return new FriendsFragment_MembersInjector(
        mPresenterProvider,
        mTwitterConnectHelperProvider,
        mFacebookConnectHelperProvider);
  }

  @Override
  public void injectMembers(FriendsFragment instance) {
    // Rejects a null fragment before touching any field.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Order follows the field declarations; if a provider throws, the fields after it stay unset.
    instance.mPresenter = mPresenterProvider.get();
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
  }

  /**
   * Replaces only the presenter field.
   */
  public static void injectMPresenter(FriendsFragment instance, Provider<FriendsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMTwitterConnectHelper(FriendsFragment instance, Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
  }

  public static void injectMFacebookConnectHelper(FriendsFragment instance, Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
  }
}
