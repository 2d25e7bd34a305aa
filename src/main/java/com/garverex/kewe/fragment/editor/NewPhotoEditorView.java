/*
 * View contract for the photo editor; declares nothing beyond MvpView.
 */
package com.garverex.kewe.fragment.editor;

import com.garverex.kewe.mvp.MvpView;

public interface NewPhotoEditorView extends MvpView {
}
