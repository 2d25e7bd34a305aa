/*
 * Injectable presenter for the photo editor view, adding nothing to MvpPresenter.
 */
package com.garverex.kewe.fragment.editor;

import com.garverex.kewe.mvp.MvpPresenter;

import javax.inject.Inject;

public class NewPhotoEditorPresenter extends MvpPresenter<NewPhotoEditorView> {

    @Inject NewPhotoEditorPresenter() {

    }
}
