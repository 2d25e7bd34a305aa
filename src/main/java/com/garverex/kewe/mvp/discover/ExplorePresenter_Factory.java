/*
 * Dagger factory that builds ExplorePresenter on demand. Each get call pulls a value from every
 * one of the five providers and passes them to the constructor in the order api, Twitter helper,
 * Facebook helper, story cache, bus. It then runs the members injector on the new instance before
 * returning it. The static create method only wraps the injector and providers, and nothing is
 * built until get is called.
 */
package com.garverex.kewe.mvp.discover;

import com.squareup.otto.Bus;
import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.StoryCacheHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ExplorePresenter_Factory implements Factory<ExplorePresenter> {
  private final MembersInjector<ExplorePresenter> explorePresenterMembersInjector;
  private final Provider<ApiService> apiProvider;
  private final Provider<TwitterConnectHelper> twitterProvider;
  private final Provider<FacebookConnectHelper> facebookProvider;
  private final Provider<StoryCacheHelper> storyCacheHelperProvider;
  private final Provider<Bus> busProvider;

  public ExplorePresenter_Factory(
      MembersInjector<ExplorePresenter> explorePresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<TwitterConnectHelper> twitterProvider,
      Provider<FacebookConnectHelper> facebookProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider,
      Provider<Bus> busProvider) {
    this.explorePresenterMembersInjector = explorePresenterMembersInjector;
    this.apiProvider = apiProvider;
    this.twitterProvider = twitterProvider;
    this.facebookProvider = facebookProvider;
    this.storyCacheHelperProvider = storyCacheHelperProvider;
    this.busProvider = busProvider;
  }

  @Override
  public ExplorePresenter get() {
    // injectMembers runs field and method injection on the newly constructed presenter and returns
    // it, so injection always follows construction.
    return MembersInjectors.injectMembers(
        explorePresenterMembersInjector,
        new ExplorePresenter(
            apiProvider.get(),
            twitterProvider.get(),
            facebookProvider.get(),
            storyCacheHelperProvider.get(),
            busProvider.get()));
  }

  public static Factory<ExplorePresenter> create(
      MembersInjector<ExplorePresenter> explorePresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<TwitterConnectHelper> twitterProvider,
      Provider<FacebookConnectHelper> facebookProvider,
      Provider<StoryCacheHelper> storyCacheHelperProvider,
      Provider<Bus> busProvider) {
    return new ExplorePresenter_Factory(
        explorePresenterMembersInjector,
        apiProvider,
        twitterProvider,
        facebookProvider,
        storyCacheHelperProvider,
        busProvider);
  }
}
