/*
 * Builds the injector for StoryPlaybackFragment from an AppComponent. The builder receives the
 * parent component, build() passes it to the private constructor, and initialize() wraps each
 * parent getter it needs in a small nested Provider class. Seven of those providers feed
 * StoryPlaybackPresenter_Factory. The resulting presenter provider, with the ExoPlayer cache and
 * job manager providers, then feeds the fragment's members injector, which inject() uses. Each
 * wrapper asks the AppComponent again on every get() instead of holding a value, and the
 * AppComponent must be set before build() is called.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.story.StoryPlaybackFragment;
import com.garverex.kewe.fragment.story.StoryPlaybackFragment_MembersInjector;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.mvp.story.StoryPlaybackPresenter;
import com.garverex.kewe.mvp.story.StoryPlaybackPresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * All fields are assigned exactly once, in initialize() during construction, and never reassigned
 * afterward.
 */
public final class DaggerStoryPlaybackFragmentComponent implements StoryPlaybackFragmentComponent {
  private Provider<Context> getContextProvider;

  private Provider<DatabaseHelper> getDatabaseHelperProvider;

  private Provider<AuthHelper> getAuthHelperProvider;

  private Provider<Bus> getEventBusProvider;

  private Provider<ApiService> getApiServiceProvider;

  private Provider<StoryCacheHelper> getStoryCacheHelperProvider;

  private Provider<JobManager> getJobManagerProvider;

  /**
   * Built from the seven parent-backed providers above, and passed as the first argument of the
   * fragment's members injector.
   */
  private Provider<StoryPlaybackPresenter> storyPlaybackPresenterProvider;

  private Provider<SimpleCache> getExoPlayerCacheProvider;

  /**
   * The single object inject() relies on; it receives the presenter, ExoPlayer cache and job
   * manager providers.
   */
  private MembersInjector<StoryPlaybackFragment> storyPlaybackFragmentMembersInjector;

  private DaggerStoryPlaybackFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider field is assigned before it is handed to a create() call, because
   * create() receives the field's value at that moment. Moving an assignment below its use would
   * pass null. Every wrapper keeps only the builder's AppComponent reference, not the builder
   * itself.
   */
  private void initialize(final Builder builder) {

    this.getContextProvider = new ContextProvider(builder.appComponent);

    this.getDatabaseHelperProvider = new DatabaseHelperProvider(builder.appComponent);

    this.getAuthHelperProvider = new AuthHelperProvider(builder.appComponent);

    this.getEventBusProvider = new EventBusProvider(builder.appComponent);

    this.getApiServiceProvider = new ApiServiceProvider(builder.appComponent);

    this.getStoryCacheHelperProvider = new StoryCacheHelperProvider(builder.appComponent);

    this.getJobManagerProvider = new JobManagerProvider(builder.appComponent);

    // The no-op members injector is passed for the presenter's own members, and the remaining
    // arguments must stay in the order StoryPlaybackPresenter_Factory.create declares.
    // getJobManagerProvider is the same instance later given to the fragment injector, so both
    // read the same AppComponent getter.
    this.storyPlaybackPresenterProvider =
        StoryPlaybackPresenter_Factory.create(
            MembersInjectors.<StoryPlaybackPresenter>noOp(),
            getContextProvider,
            getDatabaseHelperProvider,
            getAuthHelperProvider,
            getEventBusProvider,
            getApiServiceProvider,
            getStoryCacheHelperProvider,
            getJobManagerProvider);

    // Only the fragment injector uses this provider, so it is not among the presenter factory's
    // arguments.
    this.getExoPlayerCacheProvider = new ExoPlayerCacheProvider(builder.appComponent);

    this.storyPlaybackFragmentMembersInjector =
        StoryPlaybackFragment_MembersInjector.create(
            storyPlaybackPresenterProvider, getExoPlayerCacheProvider, getJobManagerProvider);
  }

  @Override
  public void inject(StoryPlaybackFragment fragment) {
    // Passes the fragment to the members injector set in the constructor, so that field is
    // non-null for any built component.
    storyPlaybackFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException naming the AppComponent class when appComponent(...) was never
     * called, so no component is built without its parent.
     */
    public StoryPlaybackFragmentComponent build() {
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerStoryPlaybackFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // Rejects null at once with NullPointerException, so the error appears at this call rather
      // than at build(). A second call overwrites the first value.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Every nested provider in this class follows one pattern. It stores the AppComponent and calls
   * the matching getter on each get(), caching nothing. If the getter returns null, it throws
   * NullPointerException with the given message.
   */
  private static class AuthHelperProvider implements Provider<AuthHelper> {
    private final AppComponent appComponent;

    AuthHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AuthHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getAuthHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class DatabaseHelperProvider implements Provider<DatabaseHelper> {
    private final AppComponent appComponent;

    DatabaseHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DatabaseHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getDatabaseHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class EventBusProvider implements Provider<Bus> {
    private final AppComponent appComponent;

    EventBusProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Bus get() {
      return Preconditions.checkNotNull(
          appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApiServiceProvider implements Provider<ApiService> {
    private final AppComponent appComponent;

    ApiServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiService get() {
      return Preconditions.checkNotNull(
          appComponent.getApiService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class JobManagerProvider implements Provider<JobManager> {
    private final AppComponent appComponent;

    JobManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public JobManager get() {
      return Preconditions.checkNotNull(
          appComponent.getJobManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class StoryCacheHelperProvider implements Provider<StoryCacheHelper> {
    private final AppComponent appComponent;

    StoryCacheHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public StoryCacheHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getStoryCacheHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ExoPlayerCacheProvider implements Provider<SimpleCache> {
    private final AppComponent appComponent;

    ExoPlayerCacheProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SimpleCache get() {
      return Preconditions.checkNotNull(
          appComponent.getExoPlayerCache(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
