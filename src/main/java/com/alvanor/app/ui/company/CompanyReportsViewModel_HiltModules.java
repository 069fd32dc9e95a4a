/*
 * Registers CompanyReportsViewModel with Hilt's view model maps under one lazy class key.
 * BindsModule contributes the view model binding, typed as ViewModel. KeyModule contributes a
 * constant true under the same key.
 */
package com.alvanor.app.ui.company;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CompanyReportsViewModel_HiltModules {
  /**
   * Never instantiated, because the constructor is private and nothing here calls it.
   */
  private CompanyReportsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CompanyReportsViewModel.class)
    public abstract ViewModel binds(CompanyReportsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CompanyReportsViewModel.class)
    public static boolean provide() {
      // Always true; the entry's key is what differs between view models.
      return true;
    }
  }
}
