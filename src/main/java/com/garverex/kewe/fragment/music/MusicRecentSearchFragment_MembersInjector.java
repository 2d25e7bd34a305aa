/*
 * Sets the DatabaseHelper field of MusicRecentSearchFragment from a Dagger Provider. injectMembers
 * fetches a value from the provider on every call and rejects a null fragment. The static
 * injectMDatabaseHelper does the same assignment without the null check.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicRecentSearchFragment_MembersInjector implements MembersInjector<MusicRecentSearchFragment> {
  private final Provider<DatabaseHelper> mDatabaseHelperProvider;

  public MusicRecentSearchFragment_MembersInjector(Provider<DatabaseHelper> mDatabaseHelperProvider) {
    this.mDatabaseHelperProvider = mDatabaseHelperProvider;
  }

  public static MembersInjector<MusicRecentSearchFragment> create(Provider<DatabaseHelper> mDatabaseHelperProvider) {
    return new MusicRecentSearchFragment_MembersInjector(mDatabaseHelperProvider);
  }

  @Override
  public void injectMembers(MusicRecentSearchFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether get() returns a shared or a new helper depends on how the provider is scoped.
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }

  public static void injectMDatabaseHelper(MusicRecentSearchFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
    instance.mDatabaseHelper = mDatabaseHelperProvider.get();
  }
}
