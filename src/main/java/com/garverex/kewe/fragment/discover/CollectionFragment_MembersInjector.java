/*
 * Fills CollectionFragment's three injected fields, the presenter, auth helper and API service,
 * from their providers. injectMembers sets all three with one get() each and throws
 * NullPointerException for a null fragment. Each static inject method sets a single field. create
 * is a factory that does the same as the constructor.
 */
package com.garverex.kewe.fragment.discover;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.mvp.discover.CollectionPresenter;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CollectionFragment_MembersInjector implements MembersInjector<CollectionFragment> {
    /**
     * Each provider is kept for the life of the injector and queried again on every injection.
     */
    private final Provider<CollectionPresenter> mPresenterProvider;

    private final Provider<AuthHelper> mAuthHelperProvider;

    private final Provider<ApiService> mApiProvider;

    public CollectionFragment_MembersInjector(
            Provider<CollectionPresenter> mPresenterProvider,
            Provider<AuthHelper> mAuthHelperProvider,
            Provider<ApiService> mApiProvider) {
        this.mPresenterProvider = mPresenterProvider;
        this.mAuthHelperProvider = mAuthHelperProvider;
        this.mApiProvider = mApiProvider;
    }

    @Override
    public void injectMembers(CollectionFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Whether get() gives a new instance or a shared one depends on the provider's scope,
        // which is set outside this class.
        instance.mPresenter = mPresenterProvider.get();
        instance.mAuthHelper = mAuthHelperProvider.get();
        instance.mApi = mApiProvider.get();
    }

    public static MembersInjector<CollectionFragment> create(
            Provider<CollectionPresenter> mPresenterProvider,
            Provider<AuthHelper> mAuthHelperProvider,
            Provider<ApiService> mApiProvider) {
        return new CollectionFragment_MembersInjector(
                mPresenterProvider,
                mAuthHelperProvider,
                mApiProvider);
    }

    /**
     * The static setters write one field without the null check that injectMembers performs.
     */
    public static void injectMPresenter(
            CollectionFragment instance, Provider<CollectionPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMAuthHelper(
            CollectionFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
        instance.mAuthHelper = mAuthHelperProvider.get();
    }

    public static void injectMApi(CollectionFragment instance, Provider<ApiService> mApiProvider) {
        instance.mApi = mApiProvider.get();
    }
}
