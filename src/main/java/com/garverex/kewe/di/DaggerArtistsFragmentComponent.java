/*
 * Builds the ArtistsFragment graph from an AppComponent. Adapters read DatabaseHelper and the
 * @Named("new") ApiService from the parent, MusicRepository_Factory combines them,
 * ArtistsPresenter_Factory wraps the repository, and ArtistsFragment_MembersInjector hands the
 * presenter to the fragment. Because the wiring happens in the constructor but values are only
 * pulled when inject calls injectMembers, the parent's getters are called at injection time, not
 * at build time.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.ArtistsFragment;
import com.garverex.kewe.fragment.music.ArtistsFragment_MembersInjector;
import com.garverex.kewe.mvp.music.ArtistsPresenter;
import com.garverex.kewe.mvp.music.ArtistsPresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.store.MusicRepository;
import com.garverex.kewe.store.MusicRepository_Factory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerArtistsFragmentComponent implements ArtistsFragmentComponent {
  private Provider<DatabaseHelper> getDatabaseHelperProvider;

  private Provider<ApiService> getApiServiceProvider;

  private Provider<MusicRepository> musicRepositoryProvider;

  private Provider<ArtistsPresenter> artistsPresenterProvider;

  private MembersInjector<ArtistsFragment> artistsFragmentMembersInjector;

  private DaggerArtistsFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.getDatabaseHelperProvider = new DatabaseHelperProvider(builder.appComponent);

    this.getApiServiceProvider = new ApiServiceProvider(builder.appComponent);

    // This line must follow the two adapter assignments, since create receives those fields and
    // would capture null if it ran first.
    this.musicRepositoryProvider =
        MusicRepository_Factory.create(getDatabaseHelperProvider, getApiServiceProvider);

    // The noOp injector means no members are set on ArtistsPresenter after its construction.
    this.artistsPresenterProvider =
        ArtistsPresenter_Factory.create(
            MembersInjectors.<ArtistsPresenter>noOp(), musicRepositoryProvider);

    this.artistsFragmentMembersInjector =
        ArtistsFragment_MembersInjector.create(artistsPresenterProvider);
  }

  @Override
  public void inject(ArtistsFragment fragment) {
    artistsFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public ArtistsFragmentComponent build() {
      // Omitting the appComponent call makes build throw IllegalStateException reading
      // "com.garverex.kewe.di.AppComponent must be set".
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerArtistsFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null component fails immediately here with NullPointerException, before build is
      // reached.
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
      // Each get goes back to the parent, so a null from getDatabaseHelper surfaces as
      // NullPointerException at injection time.
      return Preconditions.checkNotNull(
          appComponent.getDatabaseHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
