/*
 * Dagger members injector that fills PostDetailView's five injected fields from the providers
 * given at construction. injectMembers rejects null and then calls get on each provider in a fixed
 * order, assigning the api service, auth helper, sharing helper, drawing repository and event bus;
 * the static inject methods each set one field from a provider passed in directly. Whether get
 * returns a new or a shared object depends on each provider.
 */
package com.garverex.kewe.view;

import com.squareup.otto.Bus;
import com.garverex.kewe.auth.AuthHelper;
import com.garverex.kewe.helper.SharingHelper;
import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.view.draw.DrawingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostDetailView_MembersInjector implements MembersInjector<PostDetailView> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<AuthHelper> mAuthHelperProvider;

  private final Provider<SharingHelper> mSharingHelperProvider;

  private final Provider<DrawingRepository> mDrawingRepositoryProvider;

  private final Provider<Bus> mEventBusProvider;

  public PostDetailView_MembersInjector(
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<SharingHelper> mSharingHelperProvider,
      Provider<DrawingRepository> mDrawingRepositoryProvider,
      Provider<Bus> mEventBusProvider) {  
    this.mApiProvider = mApiProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
    this.mSharingHelperProvider = mSharingHelperProvider;
    this.mDrawingRepositoryProvider = mDrawingRepositoryProvider;
    this.mEventBusProvider = mEventBusProvider;
  }

  @Override
  public void injectMembers(PostDetailView instance) {  
    // The null check runs before any provider is asked, so no get call happens for a null
    // instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so PostDetailView must keep them non-private and in this
    // package.
    instance.mApi = mApiProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
    instance.mSharingHelper = mSharingHelperProvider.get();
    instance.mDrawingRepository = mDrawingRepositoryProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

  /**
   * Static factory equal to calling the constructor.
   */
  public static MembersInjector<PostDetailView> create(
      Provider<ApiService> mApiProvider,
      Provider<AuthHelper> mAuthHelperProvider,
      Provider<SharingHelper> mSharingHelperProvider,
      Provider<DrawingRepository> mDrawingRepositoryProvider,
      Provider<Bus> mEventBusProvider) {  
    return new PostDetailView_MembersInjector(mApiProvider, mAuthHelperProvider, mSharingHelperProvider, mDrawingRepositoryProvider, mEventBusProvider);
  }

  /**
   * The per-field injectors take the provider as a parameter instead of using this injector's
   * fields, so they work without an instance of this class.
   */
  public static void injectMApi(PostDetailView instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMAuthHelper(PostDetailView instance, Provider<AuthHelper> mAuthHelperProvider) {
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectMSharingHelper(PostDetailView instance, Provider<SharingHelper> mSharingHelperProvider) {
    instance.mSharingHelper = mSharingHelperProvider.get();
  }

  public static void injectMDrawingRepository(PostDetailView instance, Provider<DrawingRepository> mDrawingRepositoryProvider) {
    instance.mDrawingRepository = mDrawingRepositoryProvider.get();
  }

  public static void injectMEventBus(PostDetailView instance, Provider<Bus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
