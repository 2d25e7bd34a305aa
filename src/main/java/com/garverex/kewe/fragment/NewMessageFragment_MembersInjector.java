/*
 * Supplies NewMessageFragment's database helper by calling get() on the provider when members are
 * injected, either through injectMembers or through the static per-field setter.
 */
package com.garverex.kewe.fragment;

import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewMessageFragment_MembersInjector implements MembersInjector<NewMessageFragment> {
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public NewMessageFragment_MembersInjector(Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<NewMessageFragment> create(
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new NewMessageFragment_MembersInjector(mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(NewMessageFragment instance) {
    // Rejects a null fragment before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMDatabaseHelper(NewMessageFragment instance,
      Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }
}
