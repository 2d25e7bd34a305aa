/*
 * Fragment-scoped graph that injects ArtistsFragment, using only bindings that AppComponent
 * exposes.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.ArtistsFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = AppComponent.class)
public interface ArtistsFragmentComponent {
    void inject(ArtistsFragment object);
}
