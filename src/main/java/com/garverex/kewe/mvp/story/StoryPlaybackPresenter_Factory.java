/*
 * Dagger factory for StoryPlaybackPresenter. get() takes one value from each of the seven
 * providers, passes them to the constructor in its parameter order, then runs the members injector
 * on the new instance and returns it. Each get() call builds a new presenter, and nothing is
 * cached here. create() only wraps its arguments in a new factory.
 */
package com.garverex.kewe.mvp.story;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StoryPlaybackPresenter_Factory
    implements Factory<StoryPlaybackPresenter> {
  /**
   * Run by get() on each new presenter after the constructor.
   */
  private final MembersInjector<StoryPlaybackPresenter> storyPlaybackPresenterMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<Bus> eventBusProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<StoryCacheHelper> storyCacheHelperProvider;

  private final Provider<JobManager> jobManagerProvider;

  public StoryPlaybackPresenter_Factory(
      MembersInjector<StoryPlaybackPresenter> storyPlaybackPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<Bus> eventBusProvider,
      Provider<ApiService> apiProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider,
      Provider<JobManager> jobManagerProvider) {
    this.storyPlaybackPresenterMembersInjector = storyPlaybackPresenterMembersInjector;
    this.contextProvider = contextProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.authHelperProvider = authHelperProvider;
    this.eventBusProvider = eventBusProvider;
    this.apiProvider = apiProvider;
    this.storyCacheHelperProvider = storyCacheHelperProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  /**
   * Providers are read on every call, so each presenter gets whatever they return at that moment.
   */
  @Override
  public StoryPlaybackPresenter get() {
    return MembersInjectors.injectMembers(
        storyPlaybackPresenterMembersInjector,
        new StoryPlaybackPresenter(
            contextProvider.get(),
            databaseHelperProvider.get(),
            authHelperProvider.get(),
            eventBusProvider.get(),
            apiProvider.get(),
            storyCacheHelperProvider.get(),
            jobManagerProvider.get()));
  }

  public static Factory<StoryPlaybackPresenter> create(
      MembersInjector<StoryPlaybackPresenter> storyPlaybackPresenterMembersInjector,
      Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<Bus> eventBusProvider,
      Provider<ApiService> apiProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider,
      Provider<JobManager> jobManagerProvider) {
    return new StoryPlaybackPresenter_Factory(
        storyPlaybackPresenterMembersInjector,
        contextProvider,
        databaseHelperProvider,
        authHelperProvider,
        eventBusProvider,
        apiProvider,
        storyCacheHelperProvider,
        jobManagerProvider);
  }
}
