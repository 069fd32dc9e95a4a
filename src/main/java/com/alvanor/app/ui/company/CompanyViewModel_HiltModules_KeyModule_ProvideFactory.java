/*
 * Exposes the CompanyViewModel KeyModule.provide() as a Factory<Boolean>. get() boxes the static
 * provide() result, and provide() delegates to KeyModule. create() returns a single shared
 * instance from a nested holder class.
 */
package com.alvanor.app.ui.company;

import dagger.internal.Factory;

public final class CompanyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CompanyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The same stateless object comes back on every call.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CompanyViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CompanyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CompanyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
