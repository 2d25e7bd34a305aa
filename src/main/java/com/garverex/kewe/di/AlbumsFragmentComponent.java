/*
 * Injects AlbumsFragment per fragment scope, taking its bindings from AppComponent's exposed
 * dependencies.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.AlbumsFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = AppComponent.class)
public interface AlbumsFragmentComponent {
    void inject(AlbumsFragment fragment);
}
