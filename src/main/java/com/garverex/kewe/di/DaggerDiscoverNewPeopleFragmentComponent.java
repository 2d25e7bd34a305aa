/*
 * Connects a DiscoverNewPeopleFragment to its dependencies, taken from an AppComponent that the
 * Builder requires before build(). The dependencies split two ways. ApiService and AuthHelper
 * providers go only into the DiscoverNewPeoplePresenter factory. FacebookConnectHelper and
 * TwitterConnectHelper providers go only to the fragment's members injector, together with the
 * presenter provider. inject delegates to that injector, and each wrapper calls its AppComponent
 * getter only when get() runs.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.DiscoverNewPeopleFragment;
import com.garverex.kewe.fragment.DiscoverNewPeopleFragment_MembersInjector;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.discover.DiscoverNewPeoplePresenter;
import com.garverex.kewe.mvp.discover.DiscoverNewPeoplePresenter_Factory;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDiscoverNewPeopleFragmentComponent implements DiscoverNewPeopleFragmentComponent {
  private Provider<ApiService> getApiServiceProvider;

  private Provider<AuthHelper> getAuthHelperProvider;

  /**
   * Produced by the presenter factory from the API and auth providers; this class adds no caching
   * around it.
   */
  private Provider<DiscoverNewPeoplePresenter> discoverNewPeoplePresenterProvider;

  /**
   * This provider and the Twitter one below are injected straight into the fragment, bypassing the
   * presenter.
   */
  private Provider<FacebookConnectHelper> getFacebookConnectHelperProvider;

  private Provider<TwitterConnectHelper> getTwitterConnectHelperProvider;

  private MembersInjector<DiscoverNewPeopleFragment> discoverNewPeopleFragmentMembersInjector;

  private DaggerDiscoverNewPeopleFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every field handed to the factory or injector must already be assigned; moving an assignment
   * below its first use would pass null.
   */
  private void initialize(final Builder builder) {

    this.getApiServiceProvider =
        new com_garverex_kewe_di_AppComponent_getApiService(builder.appComponent);

    this.getAuthHelperProvider =
        new com_garverex_kewe_di_AppComponent_getAuthHelper(builder.appComponent);

    // noOp() means no field injection on the presenter. Only the two providers created above are
    // its inputs, so both must be assigned first.
    this.discoverNewPeoplePresenterProvider =
        DiscoverNewPeoplePresenter_Factory.create(
            MembersInjectors.<DiscoverNewPeoplePresenter>noOp(),
            getApiServiceProvider,
            getAuthHelperProvider);

    // The presenter does not use this provider or the Twitter provider; only the fragment injector
    // below needs them.
    this.getFacebookConnectHelperProvider =
        new com_garverex_kewe_di_AppComponent_getFacebookConnectHelper(builder.appComponent);

    this.getTwitterConnectHelperProvider =
        new com_garverex_kewe_di_AppComponent_getTwitterConnectHelper(builder.appComponent);

    // Three providers reach the fragment: the presenter, Facebook and Twitter. ApiService and
    // AuthHelper do not reach it directly.
    this.discoverNewPeopleFragmentMembersInjector =
        DiscoverNewPeopleFragment_MembersInjector.create(
            discoverNewPeoplePresenterProvider,
            getFacebookConnectHelperProvider,
            getTwitterConnectHelperProvider);
  }

  @Override
  public void inject(DiscoverNewPeopleFragment discoverNewPeopleFragment) {
    // Delegates to the injector; any wrapper whose AppComponent getter returns null throws
    // NullPointerException during this call.
    discoverNewPeopleFragmentMembersInjector.injectMembers(discoverNewPeopleFragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public DiscoverNewPeopleFragmentComponent build() {
      // Without a prior appComponent(...) call, build() throws IllegalStateException naming
      // AppComponent.
      if (appComponent == null) {
        throw new IllegalStateException(
            com.garverex.kewe.di.AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerDiscoverNewPeopleFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null argument throws NullPointerException here; the method returns the same Builder for
      // chaining.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts getTwitterConnectHelper() to a Provider; each get() calls through again, with nothing
   * cached.
   */
  private static class com_garverex_kewe_di_AppComponent_getTwitterConnectHelper implements Provider<TwitterConnectHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getTwitterConnectHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public TwitterConnectHelper get() {
      // Guards the fragment from a null Twitter helper by throwing NullPointerException with this
      // message.
      return Preconditions.checkNotNull(
          appComponent.getTwitterConnectHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern for getFacebookConnectHelper(): holds only the AppComponent and queries it on
   * each get().
   */
  private static class com_garverex_kewe_di_AppComponent_getFacebookConnectHelper implements Provider<FacebookConnectHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getFacebookConnectHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FacebookConnectHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getFacebookConnectHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds the presenter factory only; the fragment never receives AuthHelper directly from this
   * class.
   */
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
   * Feeds the presenter factory only, calling getApiService() again on every get().
   */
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
