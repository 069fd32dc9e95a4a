/*
 * Wraps KeyModule.provide() as a Factory<Boolean>. get() boxes what the static provide() returns,
 * and provide() delegates straight to KeyModule. create() returns one shared instance from a
 * nested holder, since the factory keeps no state.
 */
package com.alvanor.app.ui.account;

import dagger.internal.Factory;

public final class AccountSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AccountSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The JVM initializes the holder class on first access to INSTANCE, which makes creation lazy
     * and thread-safe without locking.
     */
    private static final AccountSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
