/*
 * Declares a fragment-scoped component, depending on AppComponent, that injects DiscoverFragment's
 * fields.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.discover.DiscoverFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
@PerFragment
public interface DiscoverFragmentComponent {
  void inject(DiscoverFragment fragment);
}
