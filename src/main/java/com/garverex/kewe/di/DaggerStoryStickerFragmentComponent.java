/*
 * Builds the injector for StoryStickerFragment from an AppComponent that must be given to the
 * builder before build(). initialize() wraps the parent's database helper and API service getters
 * in providers and builds the presenter provider from them. It then hands all three providers to
 * the fragment's members injector, so the fragment receives both helpers directly as well as
 * through its presenter.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.story.StoryStickerFragment;
import com.garverex.kewe.fragment.story.StoryStickerFragment_MembersInjector;
import com.garverex.kewe.mvp.story.StoryStickerPresenter;
import com.garverex.kewe.mvp.story.StoryStickerPresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerStoryStickerFragmentComponent implements StoryStickerFragmentComponent {
  private Provider<DatabaseHelper> getDatabaseHelperProvider;

  private Provider<StoryStickerPresenter> storyStickerPresenterProvider;

  private Provider<ApiService> getApiServiceProvider;

  private MembersInjector<StoryStickerFragment> storyStickerFragmentMembersInjector;

  private DaggerStoryStickerFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The two parent-backed providers are assigned first. create() receives the fields' current
   * values, so calling it before these assignments would pass null.
   */
  private void initialize(final Builder builder) {

    this.getDatabaseHelperProvider = new DatabaseHelperProvider(builder.appComponent);

    this.getApiServiceProvider = new ApiServiceProvider(builder.appComponent);

    // The arguments are the no-op members injector followed by the database helper and API service
    // providers, in the order the factory's create declares. The same two provider instances go to
    // the fragment injector below.
    this.storyStickerPresenterProvider =
        StoryStickerPresenter_Factory.create(
            MembersInjectors.<StoryStickerPresenter>noOp(),
            getDatabaseHelperProvider,
            getApiServiceProvider);

    this.storyStickerFragmentMembersInjector =
        StoryStickerFragment_MembersInjector.create(
            getDatabaseHelperProvider, storyStickerPresenterProvider, getApiServiceProvider);
  }

  @Override
  public void inject(StoryStickerFragment fragment) {
    storyStickerFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public StoryStickerFragmentComponent build() {
      // Throws IllegalStateException if appComponent(...) was never called. A null argument has
      // already been refused by that setter with NullPointerException.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerStoryStickerFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Calls getDatabaseHelper() on every get() without caching, and throws NullPointerException with
   * the message when the result is null. ApiServiceProvider below does the same for
   * getApiService().
   */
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
}
