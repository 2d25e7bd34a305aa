/*
 * Fills PlaylistsFragment's mApi and mPresenter fields from two Providers held since construction
 * or create. injectMembers rejects a null fragment with a NullPointerException, then assigns mApi
 * before mPresenter, calling each provider's get once per injection. The static injectMApi and
 * injectMPresenter each set a single field for a given instance and provider, without the null
 * check, so one field can be injected alone.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.mvp.music.PlaylistsPresenter;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlaylistsFragment_MembersInjector
		implements MembersInjector<PlaylistsFragment> {
	private final Provider<ApiService> mApiProvider;

	private final Provider<PlaylistsPresenter> mPresenterProvider;

	public PlaylistsFragment_MembersInjector(Provider<ApiService> mApiProvider,
			Provider<PlaylistsPresenter> mPresenterProvider) {

		this.mApiProvider = mApiProvider;
		this.mPresenterProvider = mPresenterProvider;
	}

	public static MembersInjector<PlaylistsFragment> create(Provider<ApiService> mApiProvider,
			Provider<PlaylistsPresenter> mPresenterProvider) {
		return new PlaylistsFragment_MembersInjector(mApiProvider, mPresenterProvider);
	}

	@Override
	public void injectMembers(PlaylistsFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.mApi = mApiProvider.get();
		instance.mPresenter = mPresenterProvider.get();
	}

	public static void injectMApi(PlaylistsFragment instance,
			Provider<ApiService> mApiProvider) {
		instance.mApi = mApiProvider.get();
	}

	public static void injectMPresenter(PlaylistsFragment instance,
			Provider<PlaylistsPresenter> mPresenterProvider) {
		instance.mPresenter = mPresenterProvider.get();
	}
}
