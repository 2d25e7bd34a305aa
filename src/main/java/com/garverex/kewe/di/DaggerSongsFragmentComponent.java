/*
 * Builds an injector for SongsFragment from an AppComponent, using a two-level chain. The database
 * helper and API service come from AppComponent getters and feed a MusicRepository factory. That
 * factory's provider feeds a SongsPresenter factory, and the presenter provider is the only thing
 * the fragment's members injector receives. inject() runs the injector, which pulls the presenter
 * provider and so goes down the chain to the AppComponent getters.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.SongsFragment;
import com.garverex.kewe.fragment.music.SongsFragment_MembersInjector;
import com.garverex.kewe.mvp.music.SongsPresenter;
import com.garverex.kewe.mvp.music.SongsPresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;
import com.garverex.kewe.store.MusicRepository;
import com.garverex.kewe.store.MusicRepository_Factory;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSongsFragmentComponent implements SongsFragmentComponent {
  private Provider<DatabaseHelper> getDatabaseHelperProvider;

  private Provider<ApiService> getApiServiceProvider;

  private Provider<MusicRepository> musicRepositoryProvider;

  private Provider<SongsPresenter> songsPresenterProvider;

  private MembersInjector<SongsFragment> songsFragmentMembersInjector;

  private DaggerSongsFragmentComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Each line depends on the line above it, because create() captures the current field values.
   * Moving the presenter or injector line upward would hand them a null provider.
   */
  private void initialize(final Builder builder) {  
    this.getDatabaseHelperProvider = new com_garverex_kewe_di_AppComponent_getDatabaseHelper(builder.appComponent);
    this.getApiServiceProvider = new com_garverex_kewe_di_AppComponent_getApiService(builder.appComponent);
    // The repository is built here rather than fetched, from the database provider first and then
    // the API provider. No caching wrapper is applied, so this component holds no repository
    // instance.
    this.musicRepositoryProvider = MusicRepository_Factory.create(getDatabaseHelperProvider, getApiServiceProvider);
    this.songsPresenterProvider = SongsPresenter_Factory.create(MembersInjectors.<SongsPresenter>noOp(), musicRepositoryProvider);
    // The fragment receives only the presenter provider; the repository and AppComponent providers
    // are reached solely through it.
    this.songsFragmentMembersInjector = SongsFragment_MembersInjector.create(songsPresenterProvider);
  }

  @Override
  public void inject(SongsFragment fragment) {  
    // Runs on every call, so each injected fragment goes through the presenter and repository
    // factories again.
    songsFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    public SongsFragmentComponent build() {  
      // Example: build() with no appComponent(...) call throws IllegalStateException reading
      // "com.garverex.kewe.di.AppComponent must be set".
      if (appComponent == null) { throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set"); }  
      return new DaggerSongsFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {  
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Holds only the AppComponent. Each get() calls getDatabaseHelper() and throws a
   * NullPointerException with the fixed message if the result is null.
   */
  private static class com_garverex_kewe_di_AppComponent_getDatabaseHelper implements Provider<DatabaseHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getDatabaseHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DatabaseHelper get() {  
      return Preconditions.checkNotNull(appComponent.getDatabaseHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garverex_kewe_di_AppComponent_getApiService implements Provider<ApiService> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getApiService(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiService get() {  
      return Preconditions.checkNotNull(appComponent.getApiService(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
