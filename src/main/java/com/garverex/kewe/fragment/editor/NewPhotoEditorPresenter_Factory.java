/*
 * Dagger factory for NewPhotoEditorPresenter: each get() builds a new presenter and runs it
 * through the member injector passed in at creation before returning it.
 */
package com.garverex.kewe.fragment.editor;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class NewPhotoEditorPresenter_Factory implements Factory<NewPhotoEditorPresenter> {
    private final MembersInjector<NewPhotoEditorPresenter> newPhotoEditorPresenterMembersInjector;

    public NewPhotoEditorPresenter_Factory(MembersInjector<NewPhotoEditorPresenter> newPhotoEditorPresenterMembersInjector) {
        this.newPhotoEditorPresenterMembersInjector = newPhotoEditorPresenterMembersInjector;
    }

    @Override
    public NewPhotoEditorPresenter get() {
        // No instance is cached, so every call returns a fresh presenter.
        return MembersInjectors.injectMembers(newPhotoEditorPresenterMembersInjector, new NewPhotoEditorPresenter());
    }

    public static Factory<NewPhotoEditorPresenter> create(MembersInjector<NewPhotoEditorPresenter> newPhotoEditorPresenterMembersInjector) {
        return new NewPhotoEditorPresenter_Factory(newPhotoEditorPresenterMembersInjector);
    }
}
