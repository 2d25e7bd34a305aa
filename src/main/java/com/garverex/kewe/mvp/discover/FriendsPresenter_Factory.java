package com.garverex.kewe.mvp.discover;

import com.garverex.kewe.helper.FacebookConnectHelper;
import com.garverex.kewe.helper.TwitterConnectHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.annotation.Generated;
import javax.inject.Provider;

@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class FriendsPresenter_Factory implements Factory<FriendsPresenter> {
  private final MembersInjector<FriendsPresenter> friendsPresenterMembersInjector;

  private final Provider<ApiService> apiProvider;

  private final Provider<TwitterConnectHelper> twitterProvider;

  private final Provider<FacebookConnectHelper> facebookProvider;

  public FriendsPresenter_Factory(
      MembersInjector<FriendsPresenter> friendsPresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<TwitterConnectHelper> twitterProvider,
      Provider<FacebookConnectHelper> facebookProvider) {
    this.friendsPresenterMembersInjector = friendsPresenterMembersInjector;
    this.apiProvider = apiProvider;
    this.twitterProvider = twitterProvider;
    this.facebookProvider = facebookProvider;
  }

  @Override
  public FriendsPresenter get() {
    return MembersInjectors.injectMembers(
        friendsPresenterMembersInjector,
        new FriendsPresenter(apiProvider.get(), twitterProvider.get(), facebookProvider.get()));
  }

  public static Factory<FriendsPresenter> create(
      MembersInjector<FriendsPresenter> friendsPresenterMembersInjector,
      Provider<ApiService> apiProvider,
      Provider<TwitterConnectHelper> twitterProvider,
      Provider<FacebookConnectHelper> facebookProvider) {
    return new FriendsPresenter_Factory(
        friendsPresenterMembersInjector, apiProvider, twitterProvider, facebookProvider);
  }
}
