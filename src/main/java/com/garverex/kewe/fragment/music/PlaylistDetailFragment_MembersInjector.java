/*
 * Fills PlaylistDetailFragment's mDatabaseHelper field from a Provider held since construction or
 * create. injectMembers rejects a null fragment with a NullPointerException, then calls the
 * provider's get once per injection. The static injectMDatabaseHelper does the same assignment for
 * a given instance and provider, without the null check.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaylistDetailFragment_MembersInjector
		implements MembersInjector<PlaylistDetailFragment> {
	private final Provider<DatabaseHelper> mDatabaseHelperProvider;

	public PlaylistDetailFragment_MembersInjector(
			Provider<DatabaseHelper> mDatabaseHelperProvider) {

		this.mDatabaseHelperProvider = mDatabaseHelperProvider;
	}

	public static MembersInjector<PlaylistDetailFragment> create(
			Provider<DatabaseHelper> mDatabaseHelperProvider) {
		return new PlaylistDetailFragment_MembersInjector(
				mDatabaseHelperProvider);
	}

	@Override
	public void injectMembers(PlaylistDetailFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.mDatabaseHelper = mDatabaseHelperProvider.get();
	}

	public static void injectMDatabaseHelper(PlaylistDetailFragment instance,
			Provider<DatabaseHelper> mDatabaseHelperProvider) {
		instance.mDatabaseHelper = mDatabaseHelperProvider.get();
	}
}
