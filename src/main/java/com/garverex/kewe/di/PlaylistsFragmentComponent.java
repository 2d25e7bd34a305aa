/*
 * Declares a fragment-scoped component, depending on AppComponent, that injects
 * PlaylistsFragment's fields.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.PlaylistsFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
@PerFragment
public interface PlaylistsFragmentComponent {
  void inject(PlaylistsFragment fragment);
}
