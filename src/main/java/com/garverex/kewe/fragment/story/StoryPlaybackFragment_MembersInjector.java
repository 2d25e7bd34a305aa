/*
 * Injects the story playback fragment's dependencies with Dagger. Three providers are held, one
 * each for the presenter, the cache and the job manager. Each injection call asks its provider for
 * a value and writes it into the fragment's field.
 */
package com.garverex.kewe.fragment.story;

import com.birbit.android.jobqueue.JobManager;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.garverex.kewe.mvp.story.StoryPlaybackPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoryPlaybackFragment_MembersInjector implements MembersInjector<StoryPlaybackFragment> {
  /**
   * Provider references are stored, not values, so get() runs again on every injection.
   */
  private final Provider<StoryPlaybackPresenter> mPresenterProvider;

  private final Provider<SimpleCache> mCacheProvider;

  private final Provider<JobManager> mJobManagerProvider;

  public StoryPlaybackFragment_MembersInjector(
      Provider<StoryPlaybackPresenter> mPresenterProvider,
      Provider<SimpleCache> mCacheProvider,
      Provider<JobManager> mJobManagerProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mCacheProvider = mCacheProvider;
    this.mJobManagerProvider = mJobManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<StoryPlaybackFragment> create(
      Provider<StoryPlaybackPresenter> mPresenterProvider,
      Provider<SimpleCache> mCacheProvider,
      Provider<JobManager> mJobManagerProvider) {
    return new StoryPlaybackFragment_MembersInjector(
        mPresenterProvider, mCacheProvider, mJobManagerProvider);
  }

  /**
   * Sets all three fields in a fixed order from the stored providers.
   */
  @Override
  public void injectMembers(StoryPlaybackFragment instance) {
    // Rejects null at once with a clear message, instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
    instance.mCache = mCacheProvider.get();
    instance.mJobManager = mJobManagerProvider.get();
  }

  /**
   * Static per-field helpers that inject a single field from a provider passed in, without needing
   * an injector instance.
   */
  public static void injectMPresenter(
      StoryPlaybackFragment instance, Provider<StoryPlaybackPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMCache(
      StoryPlaybackFragment instance, Provider<SimpleCache> mCacheProvider) {
    instance.mCache = mCacheProvider.get();
  }

  public static void injectMJobManager(
      StoryPlaybackFragment instance, Provider<JobManager> mJobManagerProvider) {
    instance.mJobManager = mJobManagerProvider.get();
  }
}
