/*
 * Builds StoryComposePresenter instances for Dagger. get() pulls an AuthHelper, a DatabaseHelper
 * and a StoryCacheHelper from their providers and passes them to the presenter's constructor. It
 * then hands the new presenter to the members injector, so field injection runs after
 * construction. Each get() call produces a fresh presenter, while create() only wraps the four
 * arguments in a factory.
 */
package com.garverex.kewe.mvp.story;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.store.DatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StoryComposePresenter_Factory implements Factory<StoryComposePresenter> {
  /**
   * Applied after the constructor in get(); it covers fields only, not constructor arguments.
   */
  private final MembersInjector<StoryComposePresenter> storyComposePresenterMembersInjector;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<StoryCacheHelper> storyCacheHelperProvider;

  public StoryComposePresenter_Factory(
      MembersInjector<StoryComposePresenter> storyComposePresenterMembersInjector,
      Provider<AuthHelper> authHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider) {  
    this.storyComposePresenterMembersInjector = storyComposePresenterMembersInjector;
    this.authHelperProvider = authHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.storyCacheHelperProvider = storyCacheHelperProvider;
  }

  @Override
  public StoryComposePresenter get() {  
    // Construction must finish before members injection, since the injector works on an existing
    // instance, and MembersInjectors.injectMembers returns that same presenter.
    return MembersInjectors.injectMembers(
        storyComposePresenterMembersInjector,
        new StoryComposePresenter(
            authHelperProvider.get(), databaseHelperProvider.get(), storyCacheHelperProvider.get()));
  }

  public static Factory<StoryComposePresenter> create(
      MembersInjector<StoryComposePresenter> storyComposePresenterMembersInjector,
      Provider<AuthHelper> authHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider) {  
    return new StoryComposePresenter_Factory(
        storyComposePresenterMembersInjector,
        authHelperProvider,
        databaseHelperProvider,
        storyCacheHelperProvider);
  }
}
