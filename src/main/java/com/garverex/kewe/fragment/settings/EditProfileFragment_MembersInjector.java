/*
 * Fills the edit-profile fragment's @Inject fields from Dagger providers. The constructor and the
 * static create method only store one Provider per dependency. injectMembers then calls get on
 * each provider and assigns the result directly to the matching package-visible field of the
 * fragment. The static inject methods do the same for one field at a time.
 */
package com.garverex.kewe.fragment.settings;

import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditProfileFragment_MembersInjector implements MembersInjector<EditProfileFragment> {
  /**
   * One provider per injected field. Each injection calls get again, so whether instances are
   * shared depends on each provider's scope.
   */
  private final Provider<ApiService> mApiProvider;

  private final Provider<Picasso> mPicassoProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<ImageChooserHelper> mImageChooserHelperProvider;

  private final Provider<Bus> mEventBusProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public EditProfileFragment_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<Picasso> mPicassoProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<Context> mContextProvider,
      Provider<ImageChooserHelper> mImageChooserHelperProvider,
      Provider<Bus> mEventBusProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {  
    this.mApiProvider = mApiProvider;
    this.mPicassoProvider = mPicassoProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mContextProvider = mContextProvider;
    this.mImageChooserHelperProvider = mImageChooserHelperProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  /**
   * Factory equivalent to calling the constructor with the same seven providers.
   */
  public static MembersInjector<EditProfileFragment> create(
      Provider<ApiService> mApiProvider,
      Provider<Picasso> mPicassoProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<Context> mContextProvider,
      Provider<ImageChooserHelper> mImageChooserHelperProvider,
      Provider<Bus> mEventBusProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {  
      return new EditProfileFragment_MembersInjector(
          mApiProvider,
          mPicassoProvider,
          mAuthHelperProvider,
          mContextProvider,
          mImageChooserHelperProvider,
          mEventBusProvider,
          mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(EditProfileFragment instance) {
    // A null target is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every field is overwritten on each call, so calling injectMembers twice replaces all seven
    // dependencies with fresh provider results.
    instance.mApi = mApiProvider.get();
    instance.mPicasso = mPicassoProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mContext = mContextProvider.get();
    instance.mImageChooserHelper = mImageChooserHelperProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  /**
   * Each static injector reads its provider once and overwrites only that one field.
   */
  public static void injectMApi(EditProfileFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMPicasso(EditProfileFragment instance, Provider<Picasso> mPicassoProvider) {
    instance.mPicasso = mPicassoProvider.get();
  }

  public static void injectMAuthHelper(EditProfileFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMContext(EditProfileFragment instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }

  public static void injectMImageChooserHelper(EditProfileFragment instance, Provider<ImageChooserHelper> mImageChooserHelperProvider) {
    instance.mImageChooserHelper = mImageChooserHelperProvider.get();
  }

  public static void injectMEventBus(EditProfileFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMDatabaseHelper(EditProfileFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }
}
