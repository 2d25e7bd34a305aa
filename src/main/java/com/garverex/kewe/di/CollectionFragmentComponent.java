/*
 * Fragment-scoped graph that injects CollectionFragment from the bindings AppComponent exposes
 * through its getters.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.discover.CollectionFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = AppComponent.class)
public interface CollectionFragmentComponent {
    void inject(CollectionFragment object);
}
