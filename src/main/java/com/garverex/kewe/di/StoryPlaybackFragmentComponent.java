/*
 * Dagger component that fills the injected fields of a StoryPlaybackFragment from AppComponent's
 * bindings, under the PerFragment scope.
 */
package com.garverex.kewe.di;

import com.garverex.kewe.fragment.story.StoryPlaybackFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = AppComponent.class)
public interface StoryPlaybackFragmentComponent {
    void inject(StoryPlaybackFragment storyPlaybackFragment);
}
