/*
 * Fills the presenter field of the songs fragment from a provider. It either injects a whole
 * instance after a null check, or sets the field directly through a static helper.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.mvp.music.SongsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SongsFragment_MembersInjector implements MembersInjector<SongsFragment> {
  private final Provider<SongsPresenter> mPresenterProvider;

  public SongsFragment_MembersInjector(Provider<SongsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SongsFragment> create(
      Provider<SongsPresenter> mPresenterProvider) {
    return new SongsFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SongsFragment instance) {
    // A null fragment fails fast here with a message. The static helper below has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so the binding in the component decides whether fragments
    // share a presenter.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      SongsFragment instance, Provider<SongsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
