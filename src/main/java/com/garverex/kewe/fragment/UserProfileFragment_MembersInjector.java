/*
 * Dagger members injector for UserProfileFragment that fills its presenter, auth helper, tutorial
 * helper, image chooser helper and event bus fields from providers. The constructor and create
 * take the providers in the same fixed order, and injectMembers asks each provider for an instance
 * and assigns it. The static inject methods do the same for a single field at a time.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.mvp.profile.UserProfilePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserProfileFragment_MembersInjector
    implements MembersInjector<UserProfileFragment> {
  /**
   * Providers are held rather than instances, so every injection asks again, and the binding's
   * scope decides whether fragments share an object.
   */
  private final Provider<UserProfilePresenter> mPresenterProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<TutorialHelper> mTutorialHelperProvider;

  private final Provider<ImageChooserHelper> mImageChooserHelperProvider;

  private final Provider<Bus> mEventBusProvider;

  public UserProfileFragment_MembersInjector(
      Provider<UserProfilePresenter> mPresenterProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<TutorialHelper> mTutorialHelperProvider,
      Provider<ImageChooserHelper> mImageChooserHelperProvider,
      Provider<Bus> mEventBusProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mTutorialHelperProvider = mTutorialHelperProvider;
    this.mImageChooserHelperProvider = mImageChooserHelperProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  /**
   * Equivalent to the constructor; callers must pass the providers in this exact order, since
   * several could be mixed up only by position.
   */
  public static MembersInjector<UserProfileFragment> create(
      Provider<UserProfilePresenter> mPresenterProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<TutorialHelper> mTutorialHelperProvider,
      Provider<ImageChooserHelper> mImageChooserHelperProvider,
      Provider<Bus> mEventBusProvider) {
    return new UserProfileFragment_MembersInjector(
        mPresenterProvider,
        mAuthHelperProvider,
        mTutorialHelperProvider,
        mImageChooserHelperProvider,
        mEventBusProvider);
  }

  @Override
  public void injectMembers(UserProfileFragment instance) {
    // A null fragment is rejected before any provider is asked for an instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mTutorialHelper = mTutorialHelperProvider.get();
    instance.mImageChooserHelper = mImageChooserHelperProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  /**
   * Each static injector calls get() on its provider once, sets only its own field and leaves the
   * others unchanged.
   */
  public static void injectMPresenter(
      UserProfileFragment instance, Provider<UserProfilePresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMAuthHelper(
      UserProfileFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMTutorialHelper(
      UserProfileFragment instance, Provider<TutorialHelper> mTutorialHelperProvider) {
    instance.mTutorialHelper = mTutorialHelperProvider.get();
  }

  public static void injectMImageChooserHelper(
      UserProfileFragment instance, Provider<ImageChooserHelper> mImageChooserHelperProvider) {
    instance.mImageChooserHelper = mImageChooserHelperProvider.get();
  }

  public static void injectMEventBus(UserProfileFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
