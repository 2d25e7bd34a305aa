/*
 * Fills DiscoverFragment's single injected presenter field from a provider, either through
 * injectMembers, which throws NullPointerException for a null fragment, or through the static
 * injectMPresenter, which has no null check. create returns the same injector as the constructor.
 */
package com.garverex.kewe.fragment.discover;

import com.garverex.kewe.mvp.discover.DiscoverPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverFragment_MembersInjector implements MembersInjector<DiscoverFragment> {
    private final Provider<DiscoverPresenter> mPresenterProvider;

    public DiscoverFragment_MembersInjector(Provider<DiscoverPresenter> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    @Override
    public void injectMembers(DiscoverFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get() once more, so the provider's scope decides whether fragments
        // share a presenter.
        instance.mPresenter = mPresenterProvider.get();
    }

    public static MembersInjector<DiscoverFragment> create(Provider<DiscoverPresenter> mPresenterProvider) {
        return new DiscoverFragment_MembersInjector(mPresenterProvider);
    }

    public static void injectMPresenter(DiscoverFragment instance, Provider<DiscoverPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
