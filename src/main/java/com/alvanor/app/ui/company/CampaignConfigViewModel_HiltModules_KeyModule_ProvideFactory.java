/*
 * Turns the CampaignConfigViewModel KeyModule.provide() into a Factory<Boolean>. get() boxes the
 * static provide() result, which KeyModule supplies. create() gives out one shared, stateless
 * instance held in a nested class.
 */
package com.alvanor.app.ui.company;

import dagger.internal.Factory;

public final class CampaignConfigViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CampaignConfigViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CampaignConfigViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built once, on first access to the holder class, which the JVM guarantees happens a single
     * time even across threads.
     */
    private static final CampaignConfigViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CampaignConfigViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
