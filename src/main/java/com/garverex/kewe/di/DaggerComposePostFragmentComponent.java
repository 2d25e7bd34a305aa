/*
 * Connects a ComposePostFragment to a ComposePostPresenter built from four AppComponent-backed
 * providers: Context, AuthHelper, ApiService and DatabaseHelper. The Builder must receive a
 * non-null AppComponent before build(). initialize wraps each getter in a Provider and passes all
 * four to the presenter factory. The fragment's members injector receives only the presenter
 * provider. inject delegates to that injector, and the wrappers query the AppComponent only when
 * get() is called.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.compose.ComposePostFragment;
import com.garverex.kewe.fragment.compose.ComposePostFragment_MembersInjector;
import com.garverex.kewe.mvp.compose.ComposePostPresenter;
import com.garverex.kewe.mvp.compose.ComposePostPresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerComposePostFragmentComponent implements ComposePostFragmentComponent {
  /**
   * This provider and the next three feed only the presenter factory; the fragment itself sees
   * none of them directly.
   */
  private Provider<Context> getContextProvider;

  private Provider<AuthHelper> getAuthHelperProvider;

  private Provider<ApiService> getApiServiceProvider;

  private Provider<DatabaseHelper> getDatabaseHelperProvider;

  private Provider<ComposePostPresenter> composePostPresenterProvider;

  private MembersInjector<ComposePostFragment> composePostFragmentMembersInjector;

  private DaggerComposePostFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The four getter wrappers are assigned before the presenter factory, and the factory before the
   * injector, because each step reads fields set by the earlier ones; out of order, null would be
   * passed on.
   */
  private void initialize(final Builder builder) {

    this.getContextProvider =
        new com_garverex_kewe_di_AppComponent_getContext(builder.appComponent);

    this.getAuthHelperProvider =
        new com_garverex_kewe_di_AppComponent_getAuthHelper(builder.appComponent);

    this.getApiServiceProvider =
        new com_garverex_kewe_di_AppComponent_getApiService(builder.appComponent);

    this.getDatabaseHelperProvider =
        new com_garverex_kewe_di_AppComponent_getDatabaseHelper(builder.appComponent);

    // noOp() skips field injection on the presenter. The providers are passed in the factory's
    // parameter order: context, auth, API, database.
    this.composePostPresenterProvider =
        ComposePostPresenter_Factory.create(
            MembersInjectors.<ComposePostPresenter>noOp(),
            getContextProvider,
            getAuthHelperProvider,
            getApiServiceProvider,
            getDatabaseHelperProvider);

    // The fragment gets only a presenter provider, so any other dependency reaches it through the
    // presenter.
    this.composePostFragmentMembersInjector =
        ComposePostFragment_MembersInjector.create(composePostPresenterProvider);
  }

  @Override
  public void inject(ComposePostFragment composePostFragment) {
    // Fills the fragment's injected presenter; a null AppComponent getter result surfaces as a
    // NullPointerException from the matching wrapper.
    composePostFragmentMembersInjector.injectMembers(composePostFragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public ComposePostFragmentComponent build() {
      // Rejects build() when appComponent(...) was never called, naming AppComponent in the
      // IllegalStateException.
      if (appComponent == null) {
        throw new IllegalStateException(
            com.garverex.kewe.di.AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerComposePostFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // Null is rejected with NullPointerException here, not deferred to build().
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Calls getDatabaseHelper() on every get() with no caching in this class.
   */
  private static class com_garverex_kewe_di_AppComponent_getDatabaseHelper implements Provider<DatabaseHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getDatabaseHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DatabaseHelper get() {
      // Converts a null database helper into a NullPointerException carrying this message.
      return Preconditions.checkNotNull(
          appComponent.getDatabaseHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garverex_kewe_di_AppComponent_getApiService implements Provider<ApiService> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getApiService(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiService get() {
      return Preconditions.checkNotNull(
          appComponent.getApiService(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garverex_kewe_di_AppComponent_getAuthHelper implements Provider<AuthHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getAuthHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AuthHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getAuthHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Wraps getContext(); like the other wrappers, it stores only the AppComponent reference.
   */
  private static class com_garverex_kewe_di_AppComponent_getContext implements Provider<Context> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getContext(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      // A null Context from the AppComponent fails here with NullPointerException instead of
      // reaching the presenter.
      return Preconditions.checkNotNull(
          appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
