/*
 * Fills the push listener service's three injected fields from Dagger providers. A component
 * builds this object through create and then calls injectMembers on the service instance. That
 * call asks every provider once, in the order auth helper, event bus, database helper, and writes
 * each result straight into the service's fields, so those fields must be visible from this
 * package. The static inject methods each set one field from a given provider.
 */
package com.garverex.kewe.gcm;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyGcmListenerService_MembersInjector implements MembersInjector<MyGcmListenerService> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<Bus> mEventBusProvider;

  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  /**
   * Stores the providers without calling them; no values are requested until injection runs.
   */
  public MyGcmListenerService_MembersInjector(Provider<AuthHelper> mAuthHelperProvider,
      Provider<Bus> mEventBusProvider, Provider<DatabaseHelper> mDatabaseHelperProvider) {  
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<MyGcmListenerService> create(
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<Bus> mEventBusProvider,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {  
      return new MyGcmListenerService_MembersInjector(
          mAuthHelperProvider, mEventBusProvider, mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(MyGcmListenerService instance) {  
    // A null service fails here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get is made on every call, so repeated injection replaces all three fields.
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMAuthHelper(MyGcmListenerService instance,
      Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMEventBus(MyGcmListenerService instance,
      Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMDatabaseHelper(MyGcmListenerService instance,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }
}
