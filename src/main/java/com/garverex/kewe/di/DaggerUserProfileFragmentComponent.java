/*
 * Builds the injector for UserProfileFragment from an AppComponent, which Builder.appComponent()
 * must supply before build(). initialize() wraps seven AppComponent getters in nested provider
 * classes and feeds five of them to UserProfilePresenter_Factory. It then passes the resulting
 * presenter provider to the fragment's members injector, along with the auth helper, tutorial
 * helper, image chooser helper and event bus providers. The auth helper and event bus providers
 * are one instance each, shared by the presenter factory and the fragment injector.
 */
package com.garverex.kewe.di;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.fragment.UserProfileFragment;
import com.garverex.kewe.fragment.UserProfileFragment_MembersInjector;
import com.garverex.kewe.helper.ImageChooserHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.helper.TutorialHelper;
import com.garverex.kewe.mvp.profile.UserProfilePresenter;
import com.garverex.kewe.mvp.profile.UserProfilePresenter_Factory;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * All fields are assigned exactly once, in initialize() during construction.
 */
public final class DaggerUserProfileFragmentComponent implements UserProfileFragmentComponent {
  private Provider<ApiService> getApiServiceProvider;

  private Provider<DatabaseHelper> getDatabaseHelperProvider;

  private Provider<AuthHelper> getAuthHelperProvider;

  private Provider<Bus> getEventBusProvider;

  private Provider<StoryCacheHelper> getStoryCacheHelperProvider;

  /**
   * Built from the API, database, auth, event bus and story cache providers, and given to the
   * fragment injector as its first argument.
   */
  private Provider<UserProfilePresenter> userProfilePresenterProvider;

  private Provider<TutorialHelper> getTutorialHelperProvider;

  private Provider<ImageChooserHelper> getImageChooserHelperProvider;

  private MembersInjector<UserProfileFragment> userProfileFragmentMembersInjector;

  private DaggerUserProfileFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider is assigned before the create() call that takes it. create() receives the
   * field's value at call time, so a provider assigned later would reach the factory or injector
   * as null.
   */
  private void initialize(final Builder builder) {

    this.getApiServiceProvider = new ApiServiceProvider(builder.appComponent);

    this.getDatabaseHelperProvider = new DatabaseHelperProvider(builder.appComponent);

    this.getAuthHelperProvider = new AuthHelperProvider(builder.appComponent);

    this.getEventBusProvider = new EventBusProvider(builder.appComponent);

    this.getStoryCacheHelperProvider = new StoryCacheHelperProvider(builder.appComponent);

    // Argument order must match UserProfilePresenter_Factory.create. The no-op members injector is
    // what is passed for the presenter's own members.
    this.userProfilePresenterProvider =
        UserProfilePresenter_Factory.create(
            MembersInjectors.<UserProfilePresenter>noOp(),
            getApiServiceProvider,
            getDatabaseHelperProvider,
            getAuthHelperProvider,
            getEventBusProvider,
            getStoryCacheHelperProvider);

    // The tutorial and image chooser providers are used only by the fragment injector, so they are
    // not passed to the presenter factory.
    this.getTutorialHelperProvider = new TutorialHelperProvider(builder.appComponent);

    this.getImageChooserHelperProvider = new ImageChooserHelperProvider(builder.appComponent);

    // Argument order must match UserProfileFragment_MembersInjector.create: presenter, auth
    // helper, tutorial helper, image chooser helper, event bus.
    this.userProfileFragmentMembersInjector =
        UserProfileFragment_MembersInjector.create(
            userProfilePresenterProvider,
            getAuthHelperProvider,
            getTutorialHelperProvider,
            getImageChooserHelperProvider,
            getEventBusProvider);
  }

  @Override
  public void inject(UserProfileFragment fragment) {
    // Uses the members injector set in the constructor, so it is non-null for any built component.
    userProfileFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public UserProfileFragmentComponent build() {
      // Throws IllegalStateException naming AppComponent when the setter was never called before
      // build().
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUserProfileFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // Null is refused here with NullPointerException, and a later call overwrites the earlier
      // component.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Calls getAuthHelper() on every get() without caching, and throws NullPointerException with the
   * message if the result is null. Each other nested provider here follows the same pattern with
   * its own getter.
   */
  private static class AuthHelperProvider implements Provider<AuthHelper> {
    private final AppComponent appComponent;

    AuthHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AuthHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getAuthHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class DatabaseHelperProvider implements Provider<DatabaseHelper> {
    private final AppComponent appComponent;

    DatabaseHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DatabaseHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getDatabaseHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class EventBusProvider implements Provider<Bus> {
    private final AppComponent appComponent;

    EventBusProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Bus get() {
      return Preconditions.checkNotNull(
          appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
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

  private static class StoryCacheHelperProvider implements Provider<StoryCacheHelper> {
    private final AppComponent appComponent;

    StoryCacheHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public StoryCacheHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getStoryCacheHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ImageChooserHelperProvider implements Provider<ImageChooserHelper> {
    private final AppComponent appComponent;

    ImageChooserHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageChooserHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getImageChooserHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class TutorialHelperProvider implements Provider<TutorialHelper> {
    private final AppComponent appComponent;

    TutorialHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public TutorialHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getTutorialHelper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
