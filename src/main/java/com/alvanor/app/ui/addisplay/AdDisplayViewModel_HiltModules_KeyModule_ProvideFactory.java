/*
 * Adapts AdDisplayViewModel's KeyModule.provide() to the Factory<Boolean> interface. get() boxes
 * the static provide() result, and provide() delegates to KeyModule. create() returns a single
 * stateless instance held in a nested class.
 */
package com.alvanor.app.ui.addisplay;

import dagger.internal.Factory;

public final class AdDisplayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AdDisplayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same object, because the factory has no fields.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AdDisplayViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AdDisplayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AdDisplayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
