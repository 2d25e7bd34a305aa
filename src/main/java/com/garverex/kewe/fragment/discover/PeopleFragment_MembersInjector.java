/*
 * Fills PeopleFragment's three @Inject fields (presenter, auth helper, API service) from Dagger
 * providers. injectMembers sets all three in one call, while the static inject methods each set a
 * single field from a provider passed in. Each field gets whatever its provider's get() returns at
 * injection time.
 */
package com.garverex.kewe.fragment.discover;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.mvp.discover.PeoplePresenter;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeopleFragment_MembersInjector implements MembersInjector<PeopleFragment> {
    private final Provider<PeoplePresenter> mPresenterProvider;
    private final Provider<AuthHelper> mAuthHelperProvider;
    private final Provider<ApiService> mApiProvider;

    public PeopleFragment_MembersInjector(Provider<PeoplePresenter> mPresenterProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<ApiService> mApiProvider) {
        this.mPresenterProvider = mPresenterProvider;
        this.mAuthHelperProvider = mAuthHelperProvider;
        this.mApiProvider = mApiProvider;
    }

    public static MembersInjector<PeopleFragment> create(Provider<PeoplePresenter> mPresenterProvider, Provider<AuthHelper> mAuthHelperProvider, Provider<ApiService> mApiProvider) {
        return new PeopleFragment_MembersInjector(mPresenterProvider, mAuthHelperProvider, mApiProvider);
    }

    @Override
    public void injectMembers(PeopleFragment instance) {
        // A null fragment is rejected with an exception before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mPresenter = this.mPresenterProvider.get();
            instance.mAuthHelper = this.mAuthHelperProvider.get();
            instance.mApi = this.mApiProvider.get();
        }
    }

    /**
     * The static helpers have no null check of their own; a null instance fails on the field
     * write.
     */
    public static void injectMPresenter(PeopleFragment instance, Provider<PeoplePresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMAuthHelper(PeopleFragment instance, Provider<AuthHelper> mAuthHelperProvider) {
        instance.mAuthHelper = mAuthHelperProvider.get();
    }

    public static void injectMApi(PeopleFragment instance, Provider<ApiService> mApiProvider) {
        instance.mApi = mApiProvider.get();
    }
}
