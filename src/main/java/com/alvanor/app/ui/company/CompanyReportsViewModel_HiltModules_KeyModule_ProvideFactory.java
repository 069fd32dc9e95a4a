/*
 * Presents the CompanyReportsViewModel KeyModule.provide() as a Factory<Boolean>. get() boxes the
 * static provide() result, and provide() defers to KeyModule. create() returns one instance that a
 * nested holder keeps, since there is no state to copy.
 */
package com.alvanor.app.ui.company;

import dagger.internal.Factory;

public final class CompanyReportsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CompanyReportsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CompanyReportsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder class is loaded lazily, so the instance is made on the first create() call and
     * reused afterwards.
     */
    private static final CompanyReportsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CompanyReportsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
