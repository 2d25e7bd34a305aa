/*
 * Fills the three @Inject fields of an ExploreFragment (presenter, Twitter helper, Facebook
 * helper) from Dagger Providers it holds from construction on. create is a static factory with the
 * same effect as the constructor. injectMembers takes a value from each provider on every call, so
 * whether two fragments share an object depends on how each provider is scoped. The static
 * injectXxx methods set a single field from a provider passed in.
 */
package com.garverex.kewe.fragment.discover;

import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.discover.ExplorePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExploreFragment_MembersInjector
    implements MembersInjector<ExploreFragment> {
  private final Provider<ExplorePresenter> mPresenterProvider;

  private final Provider<TwitterConnectHelper> mTwitterConnectHelperProvider;

  private final Provider<FacebookConnectHelper> mFacebookConnectHelperProvider;

  public ExploreFragment_MembersInjector(
      Provider<ExplorePresenter> mPresenterProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mTwitterConnectHelperProvider = mTwitterConnectHelperProvider;
    this.mFacebookConnectHelperProvider = mFacebookConnectHelperProvider;
  }

  public static MembersInjector<ExploreFragment> create(
      Provider<ExplorePresenter> mPresenterProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    return new ExploreFragment_MembersInjector(
        mPresenterProvider,
        mTwitterConnectHelperProvider,
        mFacebookConnectHelperProvider);
  }

  @Override
  public void injectMembers(ExploreFragment instance) {
    // A null fragment fails at once with a clear message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order; a provider that throws leaves the later fields unset.
    instance.mPresenter = mPresenterProvider.get();
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
  }

  /**
   * Sets only the presenter, leaving the other fields as they are.
   */
  public static void injectMPresenter(ExploreFragment instance, Provider<ExplorePresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMTwitterConnectHelper(ExploreFragment instance, Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
  }

  public static void injectMFacebookConnectHelper(ExploreFragment instance, Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
  }
}
