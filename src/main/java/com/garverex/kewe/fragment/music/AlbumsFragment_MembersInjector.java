/*
 * Supplies an AlbumsFragment with its AlbumsPresenter through Dagger's MembersInjector.
 * injectMembers throws on a null fragment, then writes a value from the stored provider into the
 * mPresenter field. create wraps the constructor, and injectMPresenter sets the field from a
 * provider the caller passes in.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.mvp.music.AlbumsPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlbumsFragment_MembersInjector implements MembersInjector<AlbumsFragment> {
  private final Provider<AlbumsPresenter> mPresenterProvider;

  public AlbumsFragment_MembersInjector(Provider<AlbumsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AlbumsFragment> create(
      Provider<AlbumsPresenter> mPresenterProvider) {
    return new AlbumsFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AlbumsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(AlbumsFragment instance,
      Provider<AlbumsPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
