/*
 * Declares a fragment-scoped component, depending on AppComponent, that injects QueueFragment's
 * fields.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.music.QueueFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class)
@PerFragment
public interface QueueFragmentComponent {
  void inject(QueueFragment fragment);
}
