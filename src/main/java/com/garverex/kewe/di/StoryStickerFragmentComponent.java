/*
 * Dagger component that fills the injected fields of a StoryStickerFragment from AppComponent's
 * bindings, under the PerFragment scope.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.story.StoryStickerFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = AppComponent.class)
public interface StoryStickerFragmentComponent {
    void inject(StoryStickerFragment storyStickerFragment);
}
