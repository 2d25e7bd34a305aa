/*
 * Fills ArtistDetailFragment's two @Inject fields, the ApiService and the MusicRepository, from
 * Dagger providers. injectMembers rejects a null fragment with a NullPointerException and then
 * calls get once on each provider. The static inject methods set one field each, without that
 * check. The caller chooses which ApiService provider is passed in, so the @Named("new") binding
 * is decided where create is called.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.net.ApiService;
import com.garverex.kewe.store.MusicRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArtistDetailFragment_MembersInjector
    implements MembersInjector<ArtistDetailFragment> {
  private final Provider<ApiService> mApiProvider;

  private final Provider<MusicRepository> mMusicRepositoryProvider;

  public ArtistDetailFragment_MembersInjector(
      Provider<ApiService> mApiProvider, Provider<MusicRepository> mMusicRepositoryProvider) {
    this.mApiProvider = mApiProvider;
    this.mMusicRepositoryProvider = mMusicRepositoryProvider;
  }

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs.
   */
  public static MembersInjector<ArtistDetailFragment> create(
      Provider<ApiService> mApiProvider, Provider<MusicRepository> mMusicRepositoryProvider) {
    return new ArtistDetailFragment_MembersInjector(mApiProvider, mMusicRepositoryProvider);
  }

  @Override
  public void injectMembers(ArtistDetailFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A get call for each injection; whether it returns a shared instance depends on the
    // provider's scope.
    instance.mApi = mApiProvider.get();
    instance.mMusicRepository = mMusicRepositoryProvider.get();
  }

  public static void injectMApi(
      ArtistDetailFragment instance, Provider<ApiService> mApiProvider) {
    instance.mApi = mApiProvider.get();
  }

  public static void injectMMusicRepository(
      ArtistDetailFragment instance, Provider<MusicRepository> mMusicRepositoryProvider) {
    instance.mMusicRepository = mMusicRepositoryProvider.get();
  }
}
