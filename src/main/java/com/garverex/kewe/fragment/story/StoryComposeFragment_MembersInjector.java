/*
 * Gives a StoryComposeFragment its presenter, Otto event bus and job queue manager from three
 * providers. injectMembers writes all three fields in one call, while each static helper writes
 * just one. Every call draws a value from the provider, which may be a shared object or a new one
 * depending on how it is bound.
 */
package com.garverex.kewe.fragment.story;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.otto.Bus;
import com.garverex.kewe.mvp.story.StoryComposePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoryComposeFragment_MembersInjector implements MembersInjector<StoryComposeFragment> {
  private final Provider<StoryComposePresenter> mPresenterProvider;

  private final Provider<Bus> mEventBusProvider;

  private final Provider<JobManager> mJobManagerProvider;

  /**
   * The providers are only stored here; no value is drawn from them until a field is injected.
   */
  public StoryComposeFragment_MembersInjector(
      Provider<StoryComposePresenter> mPresenterProvider,
      Provider<Bus> mEventBusProvider,
      Provider<JobManager> mJobManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mEventBusProvider = mEventBusProvider;
    this.mJobManagerProvider = mJobManagerProvider;
  }

  public static MembersInjector<StoryComposeFragment> create(
      Provider<StoryComposePresenter> mPresenterProvider,
      Provider<Bus> mEventBusProvider,
      Provider<JobManager> mJobManagerProvider) {
    return new StoryComposeFragment_MembersInjector(mPresenterProvider, mEventBusProvider, mJobManagerProvider);
  }

  @Override
  public void injectMembers(StoryComposeFragment instance) {
    // A null instance is rejected with NullPointerException before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.mEventBus = mEventBusProvider.get();
    instance.mJobManager = mJobManagerProvider.get();
  }

  public static void injectMPresenter(
      StoryComposeFragment instance, Provider<StoryComposePresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMEventBus(
      StoryComposeFragment instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMJobManager(
      StoryComposeFragment instance, Provider<JobManager> mJobManagerProvider) {
    instance.mJobManager = mJobManagerProvider.get();
  }
}
