/*
 * Declares a fragment-scoped component, depending on AppComponent, that injects FriendsFragment's
 * fields.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.discover.FriendsFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
@PerFragment
public interface FriendsFragmentComponent {
  void inject(FriendsFragment fragment);
}
