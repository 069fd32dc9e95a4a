/*
 * Adds CompanyViewModel to Hilt's view model maps. BindsModule maps the lazy class key to the view
 * model binding as a ViewModel. KeyModule maps the same key to a constant true.
 */
package com.alvanor.app.ui.company;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CompanyViewModel_HiltModules {
  /**
   * Private and uncalled, so the class serves only as a container for the modules.
   */
  private CompanyViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CompanyViewModel.class)
    public abstract ViewModel binds(CompanyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CompanyViewModel.class)
    public static boolean provide() {
      // The value never varies; only the key marks which view model the entry stands for.
      return true;
    }
  }
}
