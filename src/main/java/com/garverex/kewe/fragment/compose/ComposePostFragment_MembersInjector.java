/*
 * Sets a ComposePostFragment's mPresenter from a provider of ComposePostPresenter. injectMembers
 * rejects a null fragment before asking the provider for a value. The static injectMPresenter
 * skips that check. Both call get on each use, so whether fragments share a presenter depends on
 * how the provider is scoped.
 */
package com.garverex.kewe.fragment.compose;

import com.garverex.kewe.mvp.compose.ComposePostPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComposePostFragment_MembersInjector implements MembersInjector<ComposePostFragment> {
  private final Provider<ComposePostPresenter> mPresenterProvider;

  public ComposePostFragment_MembersInjector(
      Provider<ComposePostPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ComposePostFragment> create(
      Provider<ComposePostPresenter> mPresenterProvider) {
    return new ComposePostFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ComposePostFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * A null instance here fails with a plain NullPointerException on the field write.
   */
  public static void injectMPresenter(ComposePostFragment instance,
      Provider<ComposePostPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
