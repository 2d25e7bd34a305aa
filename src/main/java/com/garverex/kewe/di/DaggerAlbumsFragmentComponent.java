/*
 * Implements AlbumsFragmentComponent as a chain of providers on top of an AppComponent. Two
 * adapters read DatabaseHelper and the @Named("new") ApiService from the parent,
 * MusicRepository_Factory combines them, AlbumsPresenter_Factory wraps the repository, and
 * AlbumsFragment_MembersInjector sets the presenter on the fragment. The chain is wired once in
 * the constructor, and nothing is fetched until inject runs.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.AlbumsFragment;
import com.garverex.kewe.fragment.music.AlbumsFragment_MembersInjector;
import com.garverex.kewe.mvp.music.AlbumsPresenter;
import com.garverex.kewe.mvp.music.AlbumsPresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.store.MusicRepository;
import com.garverex.kewe.store.MusicRepository_Factory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAlbumsFragmentComponent implements AlbumsFragmentComponent {
  private Provider<DatabaseHelper> getDatabaseHelperProvider;

  private Provider<ApiService> getApiServiceProvider;

  private Provider<MusicRepository> musicRepositoryProvider;

  private Provider<AlbumsPresenter> albumsPresenterProvider;

  private MembersInjector<AlbumsFragment> albumsFragmentMembersInjector;

  private DaggerAlbumsFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.getDatabaseHelperProvider = new DatabaseHelperProvider(builder.appComponent);

    this.getApiServiceProvider = new ApiServiceProvider(builder.appComponent);

    // Order matters here because each create call takes the earlier fields as arguments. Moving
    // this line above the two adapters would hand null providers to the factory.
    this.musicRepositoryProvider =
        MusicRepository_Factory.create(getDatabaseHelperProvider, getApiServiceProvider);

    // noOp means AlbumsPresenter gets no further member injection after it is constructed.
    this.albumsPresenterProvider =
        AlbumsPresenter_Factory.create(
            MembersInjectors.<AlbumsPresenter>noOp(), musicRepositoryProvider);

    this.albumsFragmentMembersInjector =
        AlbumsFragment_MembersInjector.create(albumsPresenterProvider);
  }

  @Override
  public void inject(AlbumsFragment fragment) {
    albumsFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public AlbumsFragmentComponent build() {
      // For example, builder().build() without an appComponent throws IllegalStateException with
      // the message "com.garverex.kewe.di.AppComponent must be set", since getCanonicalName
      // returns the fully qualified name.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAlbumsFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null argument is rejected here with NullPointerException, so build's check only catches
      // the case where this setter was never called.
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
      // The parent is asked again on every get rather than once at construction.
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
      return Preconditions.checkNotNull(
          appComponent.getDatabaseHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
