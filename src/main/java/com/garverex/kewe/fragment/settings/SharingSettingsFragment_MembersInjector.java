/*
 * Fills the three @Inject fields of SharingSettingsFragment for Dagger, holding one Provider per
 * field. injectMembers assigns each field the value from its provider's get(). The static inject
 * methods set one field each from a given provider. The fields are package-private, so this class
 * in the same package can assign them directly.
 */
package com.garverex.kewe.fragment.settings;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SharingSettingsFragment_MembersInjector implements MembersInjector<SharingSettingsFragment> {
  /**
   * One provider per injected field, fixed at construction.
   */
  private final Provider<AuthHelper> mAuthHelperProvider;
  private final Provider<FacebookConnectHelper> mFacebookConnectHelperProvider;
  private final Provider<TwitterConnectHelper> mTwitterConnectHelperProvider;

  public SharingSettingsFragment_MembersInjector(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mFacebookConnectHelperProvider = mFacebookConnectHelperProvider;
    this.mTwitterConnectHelperProvider = mTwitterConnectHelperProvider;
  }

  @Override
  public void injectMembers(SharingSettingsFragment instance) {
    // Rejecting null first gives a clear message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is called once per injection, in field order; whether the same object comes
    // back each time depends on the provider.
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
  }

  /**
   * Factory with the same effect as the constructor.
   */
  public static MembersInjector<SharingSettingsFragment> create(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<FacebookConnectHelper> mFacebookConnectHelperProvider,
      Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    return new SharingSettingsFragment_MembersInjector(
        mAuthHelperProvider, mFacebookConnectHelperProvider, mTwitterConnectHelperProvider);
  }

  /**
   * Sets only mAuthHelper and leaves the other two fields unchanged.
   */
  public static void injectMAuthHelper(SharingSettingsFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMFacebookConnectHelper(SharingSettingsFragment instance, Provider<FacebookConnectHelper> mFacebookConnectHelperProvider) {
    instance.mFacebookConnectHelper = mFacebookConnectHelperProvider.get();
  }

  public static void injectMTwitterConnectHelper(SharingSettingsFragment instance, Provider<TwitterConnectHelper> mTwitterConnectHelperProvider) {
    instance.mTwitterConnectHelper = mTwitterConnectHelperProvider.get();
  }
}
