/*
 * Fills NewPhotoEditorFragment's only injected field, its presenter, from a Dagger provider,
 * either through injectMembers or the static single-field method.
 */
package com.garverex.kewe.fragment.editor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewPhotoEditorFragment_MembersInjector implements MembersInjector<NewPhotoEditorFragment> {
    private final Provider<NewPhotoEditorPresenter> mPresenterProvider;

    public NewPhotoEditorFragment_MembersInjector(Provider<NewPhotoEditorPresenter> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<NewPhotoEditorFragment> create(Provider<NewPhotoEditorPresenter> mPresenterProvider) {
        return new NewPhotoEditorFragment_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(NewPhotoEditorFragment instance) {
        // Rejects a null fragment before asking the provider for a presenter.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mPresenter = this.mPresenterProvider.get();
        }
    }

    /**
     * Same assignment as injectMembers, but takes the provider as an argument and does no null
     * check.
     */
    public static void injectMPresenter(NewPhotoEditorFragment instance, Provider<NewPhotoEditorPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
