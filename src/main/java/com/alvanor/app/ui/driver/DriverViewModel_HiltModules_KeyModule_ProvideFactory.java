/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean, so get() returns the module's
 * constant true. create() returns one shared instance from InstanceHolder, which the JVM
 * initialises only on first access, so repeated create() calls allocate nothing.
 */
package com.alvanor.app.ui.driver;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DriverViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DriverViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DriverViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final DriverViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DriverViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
