/*
 * Supplies a RegisterFragment with its dependencies by implementing Dagger's MembersInjector. The
 * seven providers are held from construction, and injectMembers pulls one value from each and
 * writes it straight into the fragment's matching field. The static create method is a factory
 * equivalent to the constructor. Each static inject method sets a single field from a provider the
 * caller passes in, bypassing the stored ones. Because the fields are assigned directly from
 * another class, the fragment's fields must stay non-private and in this package.
 */
package com.garverex.kewe.fragment.login;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.KeweLoginManager;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterFragment_MembersInjector
    implements MembersInjector<RegisterFragment> {
  /**
   * Each provider is final and set once in the constructor; injection reads the providers but
   * never replaces them.
   */
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<ImageChooserHelper> mImageChooserHelperProvider;

  private final Provider<Picasso> mPicassoProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider;

  private final Provider<KeweLoginManager> mLoginManagerProvider;

  /**
   * Only stores the providers without calling them, so no dependency is obtained until
   * injectMembers runs.
   */
  public RegisterFragment_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<ImageChooserHelper> mImageChooserHelperProvider,
      Provider<Picasso> mPicassoProvider,
      Provider<Context> mContextProvider,
      Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider,
      Provider<KeweLoginManager> mLoginManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mImageChooserHelperProvider = mImageChooserHelperProvider;
    this.mPicassoProvider = mPicassoProvider;
    this.mContextProvider = mContextProvider;
    this.mGcmRegistrationHelperProvider = mGcmRegistrationHelperProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
  }

  /**
   * Forwards to the constructor and returns the MembersInjector interface type, so callers need
   * not refer to this class directly.
   */
  public static MembersInjector<RegisterFragment> create(
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<ImageChooserHelper> mImageChooserHelperProvider,
      Provider<Picasso> mPicassoProvider,
      Provider<Context> mContextProvider,
      Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider,
      Provider<KeweLoginManager> mLoginManagerProvider) {
    return new RegisterFragment_MembersInjector(
        mApiProvider,
        mAuthHelperProvider,
        mImageChooserHelperProvider,
        mPicassoProvider,
        mContextProvider,
        mGcmRegistrationHelperProvider,
        mLoginManagerProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    // Rejects null up front with a descriptive message instead of failing on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every call asks each provider again, so injecting the same fragment twice overwrites the
    // fields with whatever the providers hand out the second time; the assignments do not depend
    // on one another, so their order carries no meaning.
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mImageChooserHelper = mImageChooserHelperProvider.get();
    instance.mPicasso = mPicassoProvider.get();
    instance.mContext = mContextProvider.get();
    instance.mGcmRegistrationHelper = mGcmRegistrationHelperProvider.get();
    instance.mLoginManager = mLoginManagerProvider.get();
  }

  /**
   * Single-field variant: it uses the provider passed here, not the one stored in an injector, and
   * does not check instance for null.
   */
  public static void injectMApi(RegisterFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(RegisterFragment instance,
      Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMImageChooserHelper(RegisterFragment instance,
      Provider<ImageChooserHelper> mImageChooserHelperProvider) {
    instance.mImageChooserHelper = mImageChooserHelperProvider.get();
  }

  public static void injectMPicasso(RegisterFragment instance,
      Provider<Picasso> mPicassoProvider) {
    instance.mPicasso = mPicassoProvider.get();
  }

  public static void injectMContext(RegisterFragment instance,
      Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }

  public static void injectMGcmRegistrationHelper(RegisterFragment instance,
      Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider) {
    instance.mGcmRegistrationHelper = mGcmRegistrationHelperProvider.get();
  }

  public static void injectMLoginManager(RegisterFragment instance,
      Provider<KeweLoginManager> mLoginManagerProvider) {
    instance.mLoginManager = mLoginManagerProvider.get();
  }
}
