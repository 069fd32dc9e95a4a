/*
 * Places CampaignConfigViewModel into Hilt's view model maps. BindsModule maps the lazy class key
 * to the view model binding as a ViewModel. KeyModule maps the same key to a constant true, so the
 * two maps stay in step.
 */
package com.alvanor.app.ui.company;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CampaignConfigViewModel_HiltModules {
  /**
   * Private constructor, never called here; the class only holds the two modules.
   */
  private CampaignConfigViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CampaignConfigViewModel.class)
    public abstract ViewModel binds(CampaignConfigViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CampaignConfigViewModel.class)
    public static boolean provide() {
      // Fixed value, so the key alone identifies the entry.
      return true;
    }
  }
}
