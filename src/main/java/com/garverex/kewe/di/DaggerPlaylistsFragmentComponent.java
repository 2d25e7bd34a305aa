/*
 * Dagger component that injects PlaylistsFragment. initialize wraps the parent AppComponent in two
 * providers, one for ApiService and one for DatabaseHelper, and feeds both to the presenter
 * factory. The fragment's members injector gets both the ApiService provider and the presenter
 * factory. Nothing is scoped here, so each get() asks AppComponent again and each injection builds
 * a new presenter; whether the service and the database are shared is up to AppComponent.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.PlaylistsFragment;
import com.garverex.kewe.fragment.music.PlaylistsFragment_MembersInjector;
import com.garverex.kewe.mvp.music.PlaylistsPresenter;
import com.garverex.kewe.mvp.music.PlaylistsPresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Graph for PlaylistsFragment. The database and API come from the parent AppComponent; the
 * presenter builds its own MusicRepository from them.
 */
public final class DaggerPlaylistsFragmentComponent implements PlaylistsFragmentComponent {
  private Provider<ApiService> getApiServiceProvider;

  private Provider<DatabaseHelper> getDatabaseHelperProvider;

  private Provider<PlaylistsPresenter> playlistsPresenterProvider;

  private MembersInjector<PlaylistsFragment> playlistsFragmentMembersInjector;

  private DaggerPlaylistsFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The same ApiService provider goes to both the presenter and the fragment, so both draw from
    // AppComponent.getApiService.
    this.getApiServiceProvider = new ApiServiceProvider(builder.appComponent);

    this.getDatabaseHelperProvider = new DatabaseHelperProvider(builder.appComponent);

    // noOp: the presenter gets its dependencies only through its constructor, with no field
    // injection afterwards.
    this.playlistsPresenterProvider =
        PlaylistsPresenter_Factory.create(
            MembersInjectors.<PlaylistsPresenter>noOp(),
            getApiServiceProvider,
            getDatabaseHelperProvider);

    // The fragment receives the ApiService directly, as well as the presenter.
    this.playlistsFragmentMembersInjector =
        PlaylistsFragment_MembersInjector.create(getApiServiceProvider, playlistsPresenterProvider);
  }

  @Override
  public void inject(PlaylistsFragment fragment) {
    playlistsFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public PlaylistsFragmentComponent build() {
      // Without appComponent(...), build fails here; otherwise initialize would wrap a null
      // component and fail only on the first get().
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPlaylistsFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class ApiServiceProvider implements Provider<ApiService> {
    private final AppComponent appComponent;

    ApiServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiService get() {
      // Turns a null from AppComponent into a NullPointerException that carries this message.
      return Preconditions.checkNotNull(
          appComponent.getApiService(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class DatabaseHelperProvider implements Provider<DatabaseHelper> {
    private final AppComponent appComponent;

    DatabaseHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DatabaseHelper get() {
      // The same null rule as ApiServiceProvider, applied to getDatabaseHelper.
      return Preconditions.checkNotNull(
          appComponent.getDatabaseHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
