/*
 * Fills the two injected fields of a StorySettingsFragment from providers given at construction.
 * injectMembers sets both fields and asks each provider once per call; each static method sets a
 * single field from the provider passed in.
 */
package com.garverex.kewe.fragment.story;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StorySettingsFragment_MembersInjector implements MembersInjector<StorySettingsFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  public StorySettingsFragment_MembersInjector(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {  
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<StorySettingsFragment> create(Provider<ApiService> mApiProvider, Provider<AuthHelper> mAuthHelperProvider) {  
      return new StorySettingsFragment_MembersInjector(mApiProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(StorySettingsFragment instance) {  
    // A null fragment fails here with this message before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMApi(StorySettingsFragment instance, Provider<ApiService> mApiProvider) {  
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(StorySettingsFragment instance, Provider<AuthHelper> mAuthHelperProvider) {  
    instance.mAuthHelper = mAuthHelperProvider.get();
  }
}
