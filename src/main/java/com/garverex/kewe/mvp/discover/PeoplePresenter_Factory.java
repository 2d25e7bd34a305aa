package com.garverex.kewe.mvp.discover;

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
public final class PeoplePresenter_Factory implements Factory<PeoplePresenter> {
  private final MembersInjector<PeoplePresenter> peoplePresenterMembersInjector;

  private final Provider<ApiService> apiProvider;

  public PeoplePresenter_Factory(
      MembersInjector<PeoplePresenter> peoplePresenterMembersInjector,
      Provider<ApiService> apiProvider) {
    this.peoplePresenterMembersInjector = peoplePresenterMembersInjector;
    this.apiProvider = apiProvider;
  }

  @Override
  public PeoplePresenter get() {
    return MembersInjectors.injectMembers(
        peoplePresenterMembersInjector, new PeoplePresenter(apiProvider.get()));
  }

  public static Factory<PeoplePresenter> create(
      MembersInjector<PeoplePresenter> peoplePresenterMembersInjector,
      Provider<ApiService> apiProvider) {
    return new PeoplePresenter_Factory(peoplePresenterMembersInjector, apiProvider);
  }
}
