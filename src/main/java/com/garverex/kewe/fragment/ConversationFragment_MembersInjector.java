/*
 * Fills a ConversationFragment's five injected fields from providers: the event bus, database
 * helper, auth helper, Picasso and API service. The constructor, or create, keeps the providers.
 * Each injectMembers call pulls a fresh get from every provider, in the order the fields are
 * declared, and assigns the results directly. The static inject methods cover one field apiece for
 * code that sets dependencies separately.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationFragment_MembersInjector implements MembersInjector<ConversationFragment> {
  /**
   * Holding providers instead of instances lets each injection ask for its values only when it
   * runs.
   */
  private final Provider<Bus> mEventBusProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<Picasso> mPicassoProvider;

  private final Provider<ApiService> mApiProvider;

  public ConversationFragment_MembersInjector(Provider<Bus> mEventBusProvider, Provider<DatabaseHelper> mDatabaseHelperProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<Picasso> mPicassoProvider, Provider<ApiService> mApiProvider) {  
    this.mEventBusProvider = mEventBusProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mPicassoProvider = mPicassoProvider;
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<ConversationFragment> create(Provider<Bus> mEventBusProvider, Provider<DatabaseHelper> mDatabaseHelperProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<Picasso> mPicassoProvider, Provider<ApiService> mApiProvider) {  
      return new ConversationFragment_MembersInjector(mEventBusProvider, mDatabaseHelperProvider, mAuthHelperProvider, mPicassoProvider, mApiProvider);
  }

  @Override
  public void injectMembers(ConversationFragment instance) {  
    // Null input is rejected up front with a clear message before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a provider throws partway through, the fields assigned before it keep their values and
    // the rest stay unset.
    instance.mEventBus = mEventBusProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mPicasso = mPicassoProvider.get();
    instance.mApi = mApiProvider.get();
  }

  /**
   * These static setters skip the null check that injectMembers performs, so a null instance fails
   * on the assignment itself.
   */
  public static void injectMEventBus(ConversationFragment instance, Provider<Bus> mEventBusProvider) {  
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMDatabaseHelper(ConversationFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {  
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMAuthHelper(ConversationFragment instance, Provider<AuthHelper> mAuthHelperProvider) {  
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMPicasso(ConversationFragment instance, Provider<Picasso> mPicassoProvider) {  
    instance.mPicasso = mPicassoProvider.get();
  }

  public static void injectMApi(ConversationFragment instance, Provider<ApiService> mApiProvider) {  
    instance.mApi = mApiProvider.get();
  }
}
