/*
 * Fills the three injected fields of a DiscoverNewPeopleFragment from Providers held since
 * construction: the presenter and the Facebook and Twitter connect helpers. injectMembers sets all
 * three in one call, while each static inject method sets a single field from a provider passed
 * in. Every assignment calls get on its provider at that moment, so whether instances are shared
 * depends on how each provider was bound.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.discover.DiscoverNewPeoplePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverNewPeopleFragment_MembersInjector
    implements MembersInjector<DiscoverNewPeopleFragment> {
  private final Provider<DiscoverNewPeoplePresenter> mPresenterProvider;

  private final Provider<FacebookConnectHelper> mFacebookConnectHelperProvider;

  private final Provider<TwitterConnectHelper> mTwitterConnectHelperProvider;

  public DiscoverNewPeopleFragment_MembersInjector(
      Provider<DiscoverNewPeoplePresenter> mPresenterProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mFacebookConnectHelperProvider = mFacebookConnectHelperProvider;
    this.mTwitterConnectHelperProvider = mTwitterConnectHelperProvider;
  }

  /**
   * Static factory that does nothing beyond calling the constructor with the same three providers.
   */
  public static MembersInjector<DiscoverNewPeopleFragment> create(
      Provider<DiscoverNewPeoplePresenter> mPresenterProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    return new DiscoverNewPeopleFragment_MembersInjector(
        mPresenterProvider, mFacebookConnectHelperProvider, mTwitterConnectHelperProvider);
  }

  @Override
  public void injectMembers(DiscoverNewPeopleFragment instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in order: presenter, Facebook helper, Twitter helper. A provider that throws
    // leaves the later fields unset.
    instance.mPresenter = mPresenterProvider.get();
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
  }

  public static void injectMPresenter(
      DiscoverNewPeopleFragment instance,
      Provider<DiscoverNewPeoplePresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMFacebookConnectHelper(
      DiscoverNewPeopleFragment instance,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
  }

  public static void injectMTwitterConnectHelper(
      DiscoverNewPeopleFragment instance,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
  }
}
