/*
 * Registers DriverViewModel with Dagger in two map multibindings, both keyed by the
 * DriverViewModel class through LazyClassKey. BindsModule adds the injected instance to a map of
 * ViewModel values, and KeyModule adds a constant true to a Boolean map under the same key.
 * Private constructors stop either holder from being instantiated.
 */
package com.alvanor.app.ui.driver;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DriverViewModel_HiltModules {
  private DriverViewModel_HiltModules() {
  }

  @dagger.Module
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava"
  })
  public abstract static class BindsModule {
    private BindsModule() {
    }

    // @Binds supplies no construction code, so the map value is whatever Dagger provides for
    // DriverViewModel.
    @Binds
    @IntoMap
    @LazyClassKey(DriverViewModel.class)
    public abstract ViewModel binds(DriverViewModel vm);
  }

  @dagger.Module
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava"
  })
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DriverViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
