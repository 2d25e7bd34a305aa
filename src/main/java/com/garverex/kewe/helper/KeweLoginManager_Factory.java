/*
 * Supplies KeweLoginManager instances for Dagger. get builds one with the no-argument constructor
 * and then fills its @Inject fields through the members injector, so each call returns a new,
 * fully injected object.
 */
package com.garverex.kewe.helper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class KeweLoginManager_Factory implements Factory<KeweLoginManager> {
  private final MembersInjector<KeweLoginManager> keweLoginManagerMembersInjector;

  public KeweLoginManager_Factory(MembersInjector<KeweLoginManager> keweLoginManagerMembersInjector) {
    this.keweLoginManagerMembersInjector = keweLoginManagerMembersInjector;
  }

  @Override
  public KeweLoginManager get() {
    return MembersInjectors.injectMembers(keweLoginManagerMembersInjector, new KeweLoginManager());
  }

  public static Factory<KeweLoginManager> create(
      MembersInjector<KeweLoginManager> keweLoginManagerMembersInjector) {
    return new KeweLoginManager_Factory(keweLoginManagerMembersInjector);
  }
}
