/*
 * Connects an ExploreFragment to an ExplorePresenter and to two social connect helpers, all drawn
 * from an AppComponent that the Builder requires. initialize wraps five AppComponent getters in
 * Providers: ApiService, Twitter and Facebook connect helpers, StoryCacheHelper and event Bus. All
 * five go into the presenter factory. The Twitter and Facebook providers are also handed to the
 * fragment's members injector, alongside the presenter provider, so both the presenter and the
 * fragment draw from the same two wrappers. inject delegates to that injector.
 */
package com.garverex.kewe.di;

import com.squareup.otto.Bus;
import com.garverex.kewe.fragment.discover.ExploreFragment;
import com.garverex.kewe.fragment.discover.ExploreFragment_MembersInjector;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.discover.ExplorePresenter;
import com.garverex.kewe.mvp.discover.ExplorePresenter_Factory;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerExploreFragmentComponent implements ExploreFragmentComponent {
  /**
   * This provider and the four below feed the presenter factory; only the Twitter and Facebook
   * ones are also used by the fragment injector.
   */
  private Provider<ApiService> getApiServiceProvider;

  private Provider<TwitterConnectHelper> getTwitterConnectHelperProvider;

  private Provider<FacebookConnectHelper> getFacebookConnectHelperProvider;

  private Provider<StoryCacheHelper> getStoryCacheHelperProvider;

  /**
   * Provider for the event Bus; it goes to the presenter alone, not to the fragment.
   */
  private Provider<Bus> getEventBusProvider;

  private Provider<ExplorePresenter> explorePresenterProvider;

  private MembersInjector<ExploreFragment> exploreFragmentMembersInjector;

  private DaggerExploreFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * All five wrappers are assigned before the presenter factory, and the factory before the
   * injector; reordering would let a still-null field be passed on.
   */
  private void initialize(final Builder builder) {

    this.getApiServiceProvider =
        new com_garverex_kewe_di_AppComponent_getApiService(builder.appComponent);

    this.getTwitterConnectHelperProvider =
        new com_garverex_kewe_di_AppComponent_getTwitterConnectHelper(builder.appComponent);

    this.getFacebookConnectHelperProvider =
        new com_garverex_kewe_di_AppComponent_getFacebookConnectHelper(builder.appComponent);

    this.getStoryCacheHelperProvider =
        new com_garverex_kewe_di_AppComponent_getStoryCacheHelper(builder.appComponent);

    // Wraps getEventBus(); like the other wrappers, it queries the AppComponent only when get() is
    // called.
    this.getEventBusProvider = new com_garverex_kewe_di_AppComponent_getEventBus(builder.appComponent);

    // noOp() skips field injection on the presenter. The five providers follow the factory's
    // parameter order: API, Twitter, Facebook, story cache, bus.
    this.explorePresenterProvider =
        ExplorePresenter_Factory.create(
            MembersInjectors.<ExplorePresenter>noOp(),
            getApiServiceProvider,
            getTwitterConnectHelperProvider,
            getFacebookConnectHelperProvider,
            getStoryCacheHelperProvider,
            getEventBusProvider);

    // Reuses the same Twitter and Facebook provider objects given to the presenter; each get()
    // still calls the AppComponent getter afresh.
    this.exploreFragmentMembersInjector =
        ExploreFragment_MembersInjector.create(
            explorePresenterProvider,
            getTwitterConnectHelperProvider,
            getFacebookConnectHelperProvider);
  }

  @Override
  public void inject(ExploreFragment exploreFragment) {
    // Fills the fragment's injected members; a null result from any AppComponent getter used here
    // surfaces as NullPointerException from its wrapper.
    exploreFragmentMembersInjector.injectMembers(exploreFragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public ExploreFragmentComponent build() {
      // Calling build() before appComponent(...) throws IllegalStateException naming AppComponent.
      if (appComponent == null) {
        throw new IllegalStateException(
            com.garverex.kewe.di.AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerExploreFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // Rejects null with NullPointerException at once and returns this Builder for chaining.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts getEventBus() to a Provider; the wrapper stores only the AppComponent reference.
   */
  private static class com_garverex_kewe_di_AppComponent_getEventBus implements Provider<Bus> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getEventBus(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Bus get() {
      // A null Bus from the AppComponent becomes a NullPointerException with this message.
      return Preconditions.checkNotNull(
          appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Wraps getStoryCacheHelper(); used only by the presenter factory, with no caching in this
   * class.
   */
  private static class com_garverex_kewe_di_AppComponent_getStoryCacheHelper implements Provider<StoryCacheHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getStoryCacheHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public StoryCacheHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getStoryCacheHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Shared by the presenter factory and the fragment injector; each get() calls
   * getFacebookConnectHelper() again.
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
   * Shared in the same way as the Facebook wrapper: one instance is passed to both the presenter
   * and the fragment injector.
   */
  private static class com_garverex_kewe_di_AppComponent_getTwitterConnectHelper implements Provider<TwitterConnectHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getTwitterConnectHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public TwitterConnectHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getTwitterConnectHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Feeds only the presenter factory; a null getApiService() result throws NullPointerException
   * when get() is called.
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
