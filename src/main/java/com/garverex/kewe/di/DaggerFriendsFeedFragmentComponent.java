/*
 * Builds an injector for FriendsFeedFragment on top of an AppComponent. The Builder takes the
 * AppComponent, build() creates the component, and initialize() wires providers that forward to
 * the AppComponent's getters. Two objects are put together here rather than fetched: the
 * FriendsFeedPresenter, built by its factory from five of those providers, and the SharingHelper,
 * built from the context provider. inject() hands the fragment to a members injector that pulls
 * each provider at that moment and sets the fragment's injected members. Building the component
 * only stores the AppComponent reference, so the getters are first reached when inject() runs.
 */
package com.garverex.kewe.di;

import android.content.Context;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.FriendsFeedFragment;
import com.garverex.kewe.fragment.FriendsFeedFragment_MembersInjector;
import com.garverex.kewe.helper.PromptManager;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.helper.SharingHelper_Factory;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.mvp.feed.FriendsFeedPresenter;
import com.garverex.kewe.mvp.feed.FriendsFeedPresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFriendsFeedFragmentComponent implements FriendsFeedFragmentComponent {
  /**
   * Forwards to AppComponent.getApiService(); the presenter factory and the fragment injector both
   * take this same provider.
   */
  private Provider<ApiService> getApiServiceProvider;

  private Provider<TutorialHelper> getTutorialHelperProvider;

  private Provider<PromptManager> getPromptManagerProvider;

  private Provider<DatabaseHelper> getDatabaseHelperProvider;

  private Provider<Bus> getEventBusProvider;

  private Provider<AuthHelper> getAuthHelperProvider;

  private Provider<StoryCacheHelper> getStoryCacheHelperProvider;

  /**
   * This factory provider is not wrapped in any caching provider, so the component keeps no
   * presenter instance of its own. Each get() goes through FriendsFeedPresenter_Factory.
   */
  private Provider<FriendsFeedPresenter> friendsFeedPresenterProvider;

  private Provider<Context> getContextProvider;

  /**
   * Built from the context provider alone; the SharingHelper is made here instead of being fetched
   * from the AppComponent.
   */
  private Provider<SharingHelper> sharingHelperProvider;

  /**
   * Assigned once in initialize() and reused by every inject() call. It takes the presenter and
   * sharing providers, so it has to be built after them.
   */
  private MembersInjector<FriendsFeedFragment> friendsFeedFragmentMembersInjector;

  /**
   * Reached only through Builder.build(), which has already rejected a missing AppComponent.
   */
  private DaggerFriendsFeedFragmentComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters because each create() call receives the fields' current values. The seven
   * AppComponent-backed providers must be set before the presenter factory, the context provider
   * before the SharingHelper factory, and every provider before the members injector. Moving a
   * line below its user would pass null to that factory.
   */
  private void initialize(final Builder builder) {  
    this.getApiServiceProvider = new com_garverex_kewe_di_AppComponent_getApiService(builder.appComponent);
    this.getTutorialHelperProvider = new com_garverex_kewe_di_AppComponent_getTutorialHelper(builder.appComponent);
    this.getPromptManagerProvider = new com_garverex_kewe_di_AppComponent_getPromptManager(builder.appComponent);
    this.getDatabaseHelperProvider = new com_garverex_kewe_di_AppComponent_getDatabaseHelper(builder.appComponent);
    this.getEventBusProvider = new com_garverex_kewe_di_AppComponent_getEventBus(builder.appComponent);
    this.getAuthHelperProvider = new com_garverex_kewe_di_AppComponent_getAuthHelper(builder.appComponent);
    this.getStoryCacheHelperProvider = new com_garverex_kewe_di_AppComponent_getStoryCacheHelper(builder.appComponent);
    // With the no-op injector the presenter receives nothing after construction. Its five
    // dependencies come through the factory as api, database, auth, event bus and story cache.
    this.friendsFeedPresenterProvider = FriendsFeedPresenter_Factory.create(MembersInjectors.<FriendsFeedPresenter>noOp(), getApiServiceProvider, getDatabaseHelperProvider, getAuthHelperProvider, getEventBusProvider, getStoryCacheHelperProvider);
    this.getContextProvider = new com_garverex_kewe_di_AppComponent_getContext(builder.appComponent);
    this.sharingHelperProvider = SharingHelper_Factory.create(getContextProvider);
    this.friendsFeedFragmentMembersInjector = FriendsFeedFragment_MembersInjector.create(getApiServiceProvider, getTutorialHelperProvider, getPromptManagerProvider, getDatabaseHelperProvider, getEventBusProvider, friendsFeedPresenterProvider, getAuthHelperProvider, sharingHelperProvider);
  }

  @Override
  public void inject(FriendsFeedFragment fragment) {  
    // Each call queries the providers again, so two fragments injected by one component each cause
    // their own getter calls and their own presenter factory call.
    friendsFeedFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    public FriendsFeedFragmentComponent build() {  
      // Example: builder().build() with no appComponent(...) call throws IllegalStateException
      // with the message "com.garverex.kewe.di.AppComponent must be set".
      if (appComponent == null) { throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set"); }  
      return new DaggerFriendsFeedFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {  
      // A null argument fails here with a NullPointerException instead of later in build(). A
      // second call replaces the earlier value.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Each forwarding provider keeps only the AppComponent and calls the getter on every get(). A
   * null result becomes a NullPointerException with the fixed message, so a missing binding shows
   * up at injection time, not at build time.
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

  private static class com_garverex_kewe_di_AppComponent_getTutorialHelper implements Provider<TutorialHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getTutorialHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public TutorialHelper get() {  
      return Preconditions.checkNotNull(appComponent.getTutorialHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_garverex_kewe_di_AppComponent_getPromptManager implements Provider<PromptManager> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getPromptManager(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public PromptManager get() {  
      return Preconditions.checkNotNull(appComponent.getPromptManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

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

  private static class com_garverex_kewe_di_AppComponent_getEventBus implements Provider<Bus> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getEventBus(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Bus get() {  
      return Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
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

  private static class com_garverex_kewe_di_AppComponent_getStoryCacheHelper implements Provider<StoryCacheHelper> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getStoryCacheHelper(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public StoryCacheHelper get() {  
      return Preconditions.checkNotNull(appComponent.getStoryCacheHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Only SharingHelper_Factory uses this provider, so the context is fetched when the sharing
   * provider is asked for a helper.
   */
  private static class com_garverex_kewe_di_AppComponent_getContext implements Provider<Context> {
    private final AppComponent appComponent;

    com_garverex_kewe_di_AppComponent_getContext(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {  
      return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
