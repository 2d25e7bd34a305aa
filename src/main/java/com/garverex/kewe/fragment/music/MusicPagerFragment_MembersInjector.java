/*
 * Sets the event Bus field of a MusicPagerFragment from a provider. injectMembers is the path used
 * through the fragment's inject() call, and it rejects a null fragment. The static injectMEventBus
 * does the same assignment without that check.
 */
package com.garverex.kewe.fragment.music;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicPagerFragment_MembersInjector
    implements MembersInjector<MusicPagerFragment> {
  /**
   * Asked for a Bus each time a fragment is injected; whether every call returns the same bus
   * depends on how Bus is bound.
   */
  private final Provider<Bus> mEventBusProvider;

  public MusicPagerFragment_MembersInjector(Provider<Bus> mEventBusProvider) {
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<MusicPagerFragment> create(
      Provider<Bus> mEventBusProvider) {
    return new MusicPagerFragment_MembersInjector(mEventBusProvider);
  }

  @Override
  public void injectMembers(MusicPagerFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-visible field directly, which is why mEventBus cannot be private.
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMEventBus(
      MusicPagerFragment instance, Provider<Bus> mEventBusProvider) {
    // Without the null check, a null instance fails here with a plain NullPointerException.
    instance.mEventBus = mEventBusProvider.get();
  }
}
