/*
 * Builds an injector for FriendsFragment from an AppComponent. Three AppComponent getters (API
 * service, Twitter helper, Facebook helper) are wrapped as forwarding providers. A
 * FriendsPresenter factory is built from all three, and the members injector receives the
 * presenter provider plus the two connect-helper providers. Calling inject() pulls those providers
 * and fills the fragment's injected members.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.discover.FriendsFragment;
import com.garverex.kewe.fragment.discover.FriendsFragment_MembersInjector;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.mvp.discover.FriendsPresenter;
import com.garverex.kewe.mvp.discover.FriendsPresenter_Factory;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFriendsFragmentComponent implements FriendsFragmentComponent {
  private Provider<ApiService> getApiServiceProvider;

  private Provider<TwitterConnectHelper> getTwitterConnectHelperProvider;

  private Provider<FacebookConnectHelper> getFacebookConnectHelperProvider;

  private Provider<FriendsPresenter> friendsPresenterProvider;

  private MembersInjector<FriendsFragment> friendsFragmentMembersInjector;

  private DaggerFriendsFragmentComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * The three forwarding providers are assigned first because the presenter factory and the
   * members injector capture the field values at creation. Reordering these lines would pass null
   * into those create() calls.
   */
  private void initialize(final Builder builder) {  
    this.getApiServiceProvider = new com_garverex_kewe_di_AppComponent_getApiService(builder.appComponent);
    this.getTwitterConnectHelperProvider = new com_garverex_kewe_di_AppComponent_getTwitterConnectHelper(builder.appComponent);
    this.getFacebookConnectHelperProvider = new com_garverex_kewe_di_AppComponent_getFacebookConnectHelper(builder.appComponent);
    // The no-op injector means nothing is set on the presenter after its constructor, which takes
    // the api, Twitter and Facebook providers in that order.
    this.friendsPresenterProvider = FriendsPresenter_Factory.create(MembersInjectors.<FriendsPresenter>noOp(), getApiServiceProvider, getTwitterConnectHelperProvider, getFacebookConnectHelperProvider);
    // The fragment and the presenter share the same connect-helper providers, so both ask the same
    // AppComponent getters.
    this.friendsFragmentMembersInjector = FriendsFragment_MembersInjector.create(friendsPresenterProvider, getTwitterConnectHelperProvider, getFacebookConnectHelperProvider);
  }

  @Override
  public void inject(FriendsFragment fragment) {  
    // Providers are queried on every call, so each injected fragment triggers fresh getter calls
    // and a fresh presenter factory call.
    friendsFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    public FriendsFragmentComponent build() {  
      // Example: calling build() before appComponent(...) throws IllegalStateException reading
      // "com.garverex.kewe.di.AppComponent must be set".
      if (appComponent == null) { throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set"); }  
      return new DaggerFriendsFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {  
      // Rejects null at once with a NullPointerException; calling it again replaces the stored
      // component.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Holds only the AppComponent. Each get() calls the getter anew and throws a
   * NullPointerException with the fixed message if it returns null.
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

  private static class com_garverex_kewe_di_AppComponent_getTwitterConnectHelper implements Provider<TwitterConnectHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getTwitterConnectHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public TwitterConnectHelper get() {  
      return Preconditions.checkNotNull(appComponent.getTwitterConnectHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garverex_kewe_di_AppComponent_getFacebookConnectHelper implements Provider<FacebookConnectHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getFacebookConnectHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FacebookConnectHelper get() {  
      return Preconditions.checkNotNull(appComponent.getFacebookConnectHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
