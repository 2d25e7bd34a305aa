/*
 * Fills the fragment's three @Inject fields, event bus, auth helper and database helper, from the
 * providers given to the constructor or to create. injectMembers sets all three in one call and
 * rejects a null fragment. The static inject methods each set a single field from a provider
 * passed to them. Whether get() returns a shared or a fresh object depends on each provider.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatContactsFragment_MembersInjector implements MembersInjector<ChatContactsFragment> {
	private final Provider<Bus> mEventBusProvider;

	private final Provider<AuthHelper> mAuthHelperProvider;

	private final Provider<DatabaseHelper> mDatabaseHelperProvider;

	public ChatContactsFragment_MembersInjector(Provider<Bus> mEventBusProvider,
			Provider<AuthHelper> mAuthHelperProvider, Provider<DatabaseHelper> mDatabaseHelperProvider) {
		this.mEventBusProvider = mEventBusProvider;
		this.mAuthHelperProvider = mAuthHelperProvider;
		this.mDatabaseHelperProvider = mDatabaseHelperProvider;
	}

	public static MembersInjector<ChatContactsFragment> create(Provider<Bus> mEventBusProvider,
			Provider<AuthHelper> mAuthHelperProvider, Provider<DatabaseHelper> mDatabaseHelperProvider) {
		return new ChatContactsFragment_MembersInjector(mEventBusProvider, mAuthHelperProvider,
				mDatabaseHelperProvider);
	}

	@Override
	public void injectMembers(ChatContactsFragment instance) {
		// Fails fast with a clear message rather than hitting a NullPointerException on the first
		// field assignment.
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.mEventBus = mEventBusProvider.get();
		instance.mAuthHelper = mAuthHelperProvider.get();
		instance.mDatabaseHelper = mDatabaseHelperProvider.get();
	}

	/**
	 * Each static helper sets just one field, for callers that inject fields one at a time rather
	 * than through injectMembers.
	 */
	public static void injectMEventBus(ChatContactsFragment instance, Provider<Bus> mEventBusProvider) {
		instance.mEventBus = mEventBusProvider.get();
	}

	public static void injectMAuthHelper(ChatContactsFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
		instance.mAuthHelper = mAuthHelperProvider.get();
	}

	public static void injectMDatabaseHelper(ChatContactsFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
		instance.mDatabaseHelper = mDatabaseHelperProvider.get();
	}
}
