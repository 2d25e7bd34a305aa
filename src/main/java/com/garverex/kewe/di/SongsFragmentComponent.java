/*
 * Dagger component that fills the injected fields of a SongsFragment from AppComponent's bindings,
 * under the PerFragment scope.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.SongsFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = AppComponent.class)
public interface SongsFragmentComponent {
    void inject(SongsFragment songsFragment);
}
