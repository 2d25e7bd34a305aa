/*
 * Fills the four @Inject fields of LinkAccountFragment from Dagger Providers. The constructor or
 * create stores one provider per dependency without resolving it. injectMembers rejects a null
 * fragment, then calls the four static inject methods in turn; each calls get() on its provider
 * and writes straight into the package-private field, which is possible only because both classes
 * share a package. Each injectMembers call asks every provider again, so whether the same objects
 * come back is up to the providers.
 */
package com.garverex.kewe.fragment.login;

import android.content.Context;

import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.gcm.GcmRegistrationHelper;
import com.garverex.kewe.net.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinkAccountFragment_MembersInjector implements MembersInjector<LinkAccountFragment> {
  private final Provider<AuthHelper> mLoginModuleProvider;

  private final Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider;

  private final Provider<ApiService> mApiProvider;

  private final Provider<Context> mContextProvider;

  /**
   * Providers are only stored here; nothing is fetched until injectMembers runs.
   */
  public LinkAccountFragment_MembersInjector(Provider<AuthHelper> mLoginModuleProvider, Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider, Provider<ApiService> mApiProvider, Provider<Context> mContextProvider) {  
    this.mLoginModuleProvider = mLoginModuleProvider;
    this.mGcmRegistrationHelperProvider = mGcmRegistrationHelperProvider;
    this.mApiProvider = mApiProvider;
    this.mContextProvider = mContextProvider;
  }

  /**
   * Same as calling the constructor; both take the providers in the same order.
   */
  public static MembersInjector<LinkAccountFragment> create(Provider<AuthHelper> mLoginModuleProvider, Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider, Provider<ApiService> mApiProvider, Provider<Context> mContextProvider) {  
      return new LinkAccountFragment_MembersInjector(mLoginModuleProvider, mGcmRegistrationHelperProvider, mApiProvider, mContextProvider);
  }

  @Override
  public void injectMembers(LinkAccountFragment instance) {  
    // A null fragment fails with a NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in a fixed order: auth helper, GCM helper, API service, then context.
    injectMLoginModule(instance, mLoginModuleProvider);
    injectMGcmRegistrationHelper(instance, mGcmRegistrationHelperProvider);
    injectMApi(instance, mApiProvider);
    injectMContext(instance, mContextProvider);
  }

  /**
   * Public and static so a single field can be set from a provider without building a whole
   * injector.
   */
  public static void injectMLoginModule(LinkAccountFragment instance, Provider<AuthHelper> mLoginModuleProvider) {  
    instance.mLoginModule = mLoginModuleProvider.get();
  }

  public static void injectMGcmRegistrationHelper(LinkAccountFragment instance, Provider<GcmRegistrationHelper> mGcmRegistrationHelperProvider) {  
    instance.mGcmRegistrationHelper = mGcmRegistrationHelperProvider.get();
  }

  public static void injectMApi(LinkAccountFragment instance, Provider<ApiService> mApiProvider) {  
    instance.mApi = mApiProvider.get();
  }

  public static void injectMContext(LinkAccountFragment instance, Provider<Context> mContextProvider) {  
    instance.mContext = mContextProvider.get();
  }
}
