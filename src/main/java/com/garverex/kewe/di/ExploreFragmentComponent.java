/*
 * Declares a fragment-scoped component, depending on AppComponent, that injects ExploreFragment's
 * fields.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.discover.ExploreFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
@PerFragment
public interface ExploreFragmentComponent {
  void inject(ExploreFragment fragment);
}
