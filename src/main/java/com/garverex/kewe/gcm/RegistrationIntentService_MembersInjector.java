/*
 * Sets the registration service's single API field from a Dagger provider. create builds the
 * injector, and injectMembers asks the provider for a value on every call and writes it straight
 * into the service's field, so that field must be visible from this package. injectMApi does the
 * same for a given provider without the null check.
 */
package com.garverex.kewe.gcm;

import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationIntentService_MembersInjector implements MembersInjector<RegistrationIntentService> {
  private final Provider<ApiService> mApiProvider;

  public RegistrationIntentService_MembersInjector(Provider<ApiService> mApiProvider) {  
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<RegistrationIntentService> create(
      Provider<ApiService> mApiProvider) {  
      return new RegistrationIntentService_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(RegistrationIntentService instance) {  
    // A null service fails here, before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
  }

  public static void injectMApi(RegistrationIntentService instance,
      Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }
}
