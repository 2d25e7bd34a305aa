/*
 * Fills the four injected fields of ChatsFragment from Dagger providers, either all at once
 * through injectMembers or one at a time through the static helpers.
 */
package com.garverex.kewe.fragment;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps one provider per field and calls get() on each injection, so what each field receives
 * depends on that provider's scope.
 */
public final class ChatsFragment_MembersInjector implements MembersInjector<ChatsFragment> {
    private final Provider<DatabaseHelper> mDatabaseHelperProvider;

    private final Provider<Bus> mEventBusProvider;

    private final Provider<AuthHelper> mAuthHelperProvider;

    private final Provider<ApiService> mApiProvider;

    public ChatsFragment_MembersInjector(
            Provider<DatabaseHelper> mDatabaseHelperProvider,
            Provider<Bus> mEventBusProvider,
            Provider<AuthHelper> mAuthHelperProvider,
            Provider<ApiService> mApiProvider) {
        this.mDatabaseHelperProvider = mDatabaseHelperProvider;
        this.mEventBusProvider = mEventBusProvider;
        this.mAuthHelperProvider = mAuthHelperProvider;
        this.mApiProvider = mApiProvider;
    }

    public static MembersInjector<ChatsFragment> create(
            Provider<DatabaseHelper> mDatabaseHelperProvider,
            Provider<Bus> mEventBusProvider,
            Provider<AuthHelper> mAuthHelperProvider,
            Provider<ApiService> mApiProvider) {
        return new ChatsFragment_MembersInjector(
                mDatabaseHelperProvider, mEventBusProvider, mAuthHelperProvider, mApiProvider);
    }

    @Override
    public void injectMembers(ChatsFragment instance) {
        // A null target fails immediately rather than leaving the fields partly set.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are assigned directly, which requires them to be non-private in ChatsFragment.
        instance.mDatabaseHelper = mDatabaseHelperProvider.get();
        instance.mEventBus = mEventBusProvider.get();
        instance.mAuthHelper = mAuthHelperProvider.get();
        instance.mApi = mApiProvider.get();
    }

    /**
     * These static helpers set a single field, for callers that inject fields separately.
     */
    public static void injectMDatabaseHelper(
            ChatsFragment instance, Provider<DatabaseHelper> mDatabaseHelperProvider) {
        instance.mDatabaseHelper = mDatabaseHelperProvider.get();
    }

    public static void injectMEventBus(ChatsFragment instance, Provider<Bus> mEventBusProvider) {
        instance.mEventBus = mEventBusProvider.get();
    }

    public static void injectMAuthHelper(
            ChatsFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
        instance.mAuthHelper = mAuthHelperProvider.get();
    }

    public static void injectMApi(ChatsFragment instance, Provider<ApiService> mApiProvider) {
        instance.mApi = mApiProvider.get();
    }
}
