/*
 * Declares a fragment-scoped component, depending on AppComponent, whose inject method fills
 * DiscoverNewPeopleFragment's fields.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.DiscoverNewPeopleFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
@PerFragment
public interface DiscoverNewPeopleFragmentComponent {
  void inject(DiscoverNewPeopleFragment fragment);
}
