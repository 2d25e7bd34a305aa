/*
 * Declares a fragment-scoped component, depending on AppComponent, whose inject method fills
 * NewPhotoEditorFragment's fields.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.editor.NewPhotoEditorFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
@PerFragment
public interface PhotoEditorFragmentComponent {
  void inject(NewPhotoEditorFragment fragment);
}
