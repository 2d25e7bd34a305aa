/*
 * Declares a fragment-scoped component, depending on AppComponent, that injects
 * FriendsFeedFragment's fields.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.FriendsFeedFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
@PerFragment
public interface FriendsFeedFragmentComponent {
  void inject(FriendsFeedFragment fragment);
}
