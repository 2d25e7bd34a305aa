/*
 * Sets ArtistsFragment's presenter field from a Dagger provider. injectMembers throws
 * NullPointerException for a null fragment and otherwise calls get on the provider once per
 * injection. injectMPresenter makes the same assignment without the null check, so the field has
 * to stay non-private.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.mvp.music.ArtistsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArtistsFragment_MembersInjector implements MembersInjector<ArtistsFragment> {
  private final Provider<ArtistsPresenter> mPresenterProvider;

  public ArtistsFragment_MembersInjector(Provider<ArtistsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ArtistsFragment> create(
      Provider<ArtistsPresenter> mPresenterProvider) {
    return new ArtistsFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ArtistsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(ArtistsFragment instance,
      Provider<ArtistsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
