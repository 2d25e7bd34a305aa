/*
 * Builds an injector for PeopleFragment from an AppComponent. A PeoplePresenter factory is built
 * from the API service provider alone. The fragment's members injector takes that presenter
 * provider together with the auth helper and API service providers. inject() pulls all three when
 * it runs, and the AppComponent getters are reached through forwarding providers.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.discover.PeopleFragment;
import com.garverex.kewe.fragment.discover.PeopleFragment_MembersInjector;
import com.garverex.kewe.mvp.discover.PeoplePresenter;
import com.garverex.kewe.mvp.discover.PeoplePresenter_Factory;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPeopleFragmentComponent implements PeopleFragmentComponent {
  private Provider<ApiService> getApiServiceProvider;

  private Provider<PeoplePresenter> peoplePresenterProvider;

  private Provider<AuthHelper> getAuthHelperProvider;

  private MembersInjector<PeopleFragment> peopleFragmentMembersInjector;

  private DaggerPeopleFragmentComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * The auth provider is set after the presenter factory because only the members injector needs
   * it. Every provider must still exist before the injector's create() captures them, or it would
   * receive null.
   */
  private void initialize(final Builder builder) {  
    this.getApiServiceProvider = new com_garverex_kewe_di_AppComponent_getApiService(builder.appComponent);
    this.peoplePresenterProvider = PeoplePresenter_Factory.create(MembersInjectors.<PeoplePresenter>noOp(), getApiServiceProvider);
    this.getAuthHelperProvider = new com_garverex_kewe_di_AppComponent_getAuthHelper(builder.appComponent);
    // The arguments go in the order presenter, auth, api; the API service provider is the same one
    // the presenter factory holds.
    this.peopleFragmentMembersInjector = PeopleFragment_MembersInjector.create(peoplePresenterProvider, getAuthHelperProvider, getApiServiceProvider);
  }

  @Override
  public void inject(PeopleFragment fragment) {  
    // Each call asks the providers afresh, so every injected fragment gets its own presenter
    // factory call.
    peopleFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    public PeopleFragmentComponent build() {  
      // Example: builder().build() without an AppComponent throws IllegalStateException with
      // "com.garverex.kewe.di.AppComponent must be set".
      if (appComponent == null) { throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set"); }  
      return new DaggerPeopleFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {  
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Stores only the AppComponent and calls getApiService() on each get(). A null result is turned
   * into a NullPointerException with the fixed message.
   */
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

  private static class com_garverex_kewe_di_AppComponent_getAuthHelper implements Provider<AuthHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getAuthHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AuthHelper get() {  
      return Preconditions.checkNotNull(appComponent.getAuthHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
