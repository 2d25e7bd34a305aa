/*
 * Declares a fragment-scoped component, depending on AppComponent, that injects PeopleFragment's
 * fields.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.discover.PeopleFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
@PerFragment
public interface PeopleFragmentComponent {
  void inject(PeopleFragment fragment);
}
