/*
 * Dagger component that injects DiscoverFragment with a DiscoverPresenter. initialize wires a
 * chain once per component: an ApiService provider over the parent AppComponent, a presenter
 * factory over that provider, and the fragment's members injector over the presenter factory.
 * inject only runs that injector. No binding here is scoped, so each injected fragment gets a new
 * presenter.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.discover.DiscoverFragment;
import com.garverex.kewe.fragment.discover.DiscoverFragment_MembersInjector;
import com.garverex.kewe.mvp.discover.DiscoverPresenter;
import com.garverex.kewe.mvp.discover.DiscoverPresenter_Factory;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the injector for DiscoverFragment. Each presenter get() asks the AppComponent for its
 * ApiService again.
 */
public final class DaggerDiscoverFragmentComponent implements DiscoverFragmentComponent {
  private Provider<ApiService> getApiServiceProvider;

  private Provider<DiscoverPresenter> discoverPresenterProvider;

  private MembersInjector<DiscoverFragment> discoverFragmentMembersInjector;

  private DaggerDiscoverFragmentComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.getApiServiceProvider = new com_garverex_kewe_di_AppComponent_getApiService(builder.appComponent);
    // noOp means the presenter gets no field injection after it is built; only its constructor
    // receives the ApiService.
    this.discoverPresenterProvider = DiscoverPresenter_Factory.create(MembersInjectors.<DiscoverPresenter>noOp(), getApiServiceProvider);
    this.discoverFragmentMembersInjector = DiscoverFragment_MembersInjector.create(discoverPresenterProvider);
  }

  @Override
  public void inject(DiscoverFragment fragment) {  
    discoverFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Throws IllegalStateException when appComponent(...) was never set.
     */
    public DiscoverFragmentComponent build() {  
      // A Builder used without appComponent(...) fails here rather than on the first inject.
      if (appComponent == null) { throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set"); }  
      return new DaggerDiscoverFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {  
      // Passing null throws NullPointerException at once.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class com_garverex_kewe_di_AppComponent_getApiService implements Provider<ApiService> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getApiService(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiService get() {  
      // A null from AppComponent.getApiService throws NullPointerException with this message.
      return Preconditions.checkNotNull(appComponent.getApiService(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
