/*
 * Fragment-scoped graph that injects ComposePostFragment, reaching only bindings that AppComponent
 * exposes as getters.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.compose.ComposePostFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = AppComponent.class)
public interface ComposePostFragmentComponent {
    void inject(ComposePostFragment object);
}
