/*
 * Fills a ComposeFragment's five injected fields from providers: the API service, auth helper,
 * sharing helper, Picasso and database helper. The constructor, or create, captures the providers
 * once. injectMembers then asks each provider for a value on every call and writes it straight
 * into the fragment's fields. Whether repeated calls hand over the same instances depends on each
 * provider's scope. The static inject methods each set a single field for callers that inject one
 * member at a time.
 */
package com.garverex.kewe.fragment;

import com.squareup.picasso.Picasso;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComposeFragment_MembersInjector implements MembersInjector<ComposeFragment> {
  /**
   * Providers are stored instead of values so each injection fetches the dependency at the moment
   * it runs.
   */
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<SharingHelper> mSharingHelperProvider;

  private final Provider<Picasso> mPicassoProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public ComposeFragment_MembersInjector(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<SharingHelper> mSharingHelperProvider, Provider<Picasso> mPicassoProvider, Provider<DatabaseHelper> mDatabaseHelperProvider) {  
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mSharingHelperProvider = mSharingHelperProvider;
    this.mPicassoProvider = mPicassoProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<ComposeFragment> create(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<SharingHelper> mSharingHelperProvider, Provider<Picasso> mPicassoProvider, Provider<DatabaseHelper> mDatabaseHelperProvider) {  
      return new ComposeFragment_MembersInjector(mApiProvider, mAuthHelperProvider, mSharingHelperProvider, mPicassoProvider, mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(ComposeFragment instance) {  
    // A null fragment fails at once with a descriptive message rather than at the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in declaration order; if one get throws, the earlier fields stay set and
    // the later ones stay unset.
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mSharingHelper = mSharingHelperProvider.get();
    instance.mPicasso = mPicassoProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  /**
   * Unlike injectMembers these static setters have no null check, so a null instance throws a
   * plain NullPointerException on the assignment.
   */
  public static void injectMApi(ComposeFragment instance, Provider<ApiService> mApiProvider) {  
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(ComposeFragment instance, Provider<AuthHelper> mAuthHelperProvider) {  
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMSharingHelper(ComposeFragment instance, Provider<SharingHelper> mSharingHelperProvider) {  
    instance.mSharingHelper = mSharingHelperProvider.get();
  }

  public static void injectMPicasso(ComposeFragment instance, Provider<Picasso> mPicassoProvider) {  
    instance.mPicasso = mPicassoProvider.get();
  }

  public static void injectMDatabaseHelper(ComposeFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {  
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }
}
