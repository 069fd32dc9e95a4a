/*
 * Registers AccountSettingsViewModel in Hilt's view model maps through two nested modules that use
 * the same lazy class key. BindsModule maps the key to the view model binding, typed as ViewModel.
 * KeyModule maps the same key to a constant true.
 */
package com.alvanor.app.ui.account;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AccountSettingsViewModel_HiltModules {
  /**
   * The constructor is private and never called here, so the class only groups the two modules.
   */
  private AccountSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AccountSettingsViewModel.class)
    public abstract ViewModel binds(AccountSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AccountSettingsViewModel.class)
    public static boolean provide() {
      // The value is fixed, so only the key tells this entry apart from the other view models'
      // entries.
      return true;
    }
  }
}
