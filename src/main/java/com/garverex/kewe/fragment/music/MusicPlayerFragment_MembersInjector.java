/*
 * Supplies MusicPlayerFragment's repository field for Dagger. injectMembers rejects a null
 * fragment, then assigns a MusicRepository fetched from the provider given at construction. The
 * static helper performs the same assignment without the null check.
 */
package com.garverex.kewe.fragment.music;

import com.garverex.kewe.store.MusicRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicPlayerFragment_MembersInjector
        implements MembersInjector<MusicPlayerFragment> {
    /**
     * Queried on every injection, so the provider's scoping decides whether fragments share one
     * repository.
     */
    private final Provider<MusicRepository> mMusicRepositoryProvider;

    public MusicPlayerFragment_MembersInjector(Provider<MusicRepository> mMusicRepositoryProvider) {
        this.mMusicRepositoryProvider = mMusicRepositoryProvider;
    }

    public static MembersInjector<MusicPlayerFragment> create(
            Provider<MusicRepository> mMusicRepositoryProvider) {
        return new MusicPlayerFragment_MembersInjector(mMusicRepositoryProvider);
    }

    @Override
    public void injectMembers(MusicPlayerFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mMusicRepository = mMusicRepositoryProvider.get();
    }

    public static void injectMMusicRepository(
            MusicPlayerFragment instance, Provider<MusicRepository> mMusicRepositoryProvider) {
        instance.mMusicRepository = mMusicRepositoryProvider.get();
    }
}
