/*
 * Contributes AdDisplayViewModel to Hilt's view model maps under one lazy class key. BindsModule
 * supplies the view model itself as a ViewModel value. KeyModule puts a constant true under the
 * same key.
 */
package com.alvanor.app.ui.addisplay;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdDisplayViewModel_HiltModules {
  /**
   * Private and unused, so the outer class is never instantiated.
   */
  private AdDisplayViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdDisplayViewModel.class)
    public abstract ViewModel binds(AdDisplayViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdDisplayViewModel.class)
    public static boolean provide() {
      // A constant; only the key carries information.
      return true;
    }
  }
}
