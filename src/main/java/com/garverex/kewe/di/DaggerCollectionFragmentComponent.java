/*
 * Connects a CollectionFragment to its dependencies, all of which come from an AppComponent that
 * must be given to the Builder before build(). initialize wraps each AppComponent getter it needs
 * in a Provider. It passes the ApiService provider into the CollectionPresenter factory, then
 * hands the presenter, AuthHelper and ApiService providers to the fragment's members injector.
 * inject only delegates to that injector. The wrappers store the AppComponent and call its getters
 * only when get() is called.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.discover.CollectionFragment;
import com.garverex.kewe.fragment.discover.CollectionFragment_MembersInjector;
import com.garverex.kewe.mvp.discover.CollectionPresenter;
import com.garverex.kewe.mvp.discover.CollectionPresenter_Factory;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCollectionFragmentComponent implements CollectionFragmentComponent {
  /**
   * Used twice, by the presenter factory and by the fragment injector; each get() calls
   * appComponent.getApiService() again.
   */
  private Provider<ApiService> getApiServiceProvider;

  private Provider<CollectionPresenter> collectionPresenterProvider;

  private Provider<AuthHelper> getAuthHelperProvider;

  private MembersInjector<CollectionFragment> collectionFragmentMembersInjector;

  private DaggerCollectionFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider field must be assigned before a later step passes it on; reading a field before
   * its assignment would pass null into the factory or injector.
   */
  private void initialize(final Builder builder) {

    this.getApiServiceProvider =
        new com_garverex_kewe_di_AppComponent_getApiService(builder.appComponent);

    // noOp() means the presenter gets no field injection after construction; its only input here
    // is the ApiService provider.
    this.collectionPresenterProvider =
        CollectionPresenter_Factory.create(
            MembersInjectors.<CollectionPresenter>noOp(), getApiServiceProvider);

    this.getAuthHelperProvider =
        new com_garverex_kewe_di_AppComponent_getAuthHelper(builder.appComponent);

    this.collectionFragmentMembersInjector =
        CollectionFragment_MembersInjector.create(
            collectionPresenterProvider, getAuthHelperProvider, getApiServiceProvider);
  }

  @Override
  public void inject(CollectionFragment collectionFragment) {
    // Delegates all member setting to the injector built in initialize; if an AppComponent getter
    // returns null, the wrapper's get() throws NullPointerException during this call.
    collectionFragmentMembersInjector.injectMembers(collectionFragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public CollectionFragmentComponent build() {
      // Calling build() without appComponent(...) fails here with an IllegalStateException that
      // names AppComponent.
      if (appComponent == null) {
        throw new IllegalStateException(
            com.garverex.kewe.di.AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCollectionFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null argument throws NullPointerException at once, so build() only ever sees a non-null
      // or unset field.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts getAuthHelper() to a Provider without caching, so each get() reaches the AppComponent
   * again.
   */
  private static class com_garverex_kewe_di_AppComponent_getAuthHelper implements Provider<AuthHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getAuthHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AuthHelper get() {
      // Turns a null result into a NullPointerException with this message instead of handing null
      // to the fragment.
      return Preconditions.checkNotNull(
          appComponent.getAuthHelper(),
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
}
