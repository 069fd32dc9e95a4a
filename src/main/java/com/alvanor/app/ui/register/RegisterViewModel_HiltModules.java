/*
 * Registers RegisterViewModel with Dagger in two map multibindings, each keyed by the
 * RegisterViewModel class via LazyClassKey. BindsModule places the injected instance into a map of
 * ViewModel values, and KeyModule places a constant true into a Boolean map under the same key.
 * The private constructors keep all three classes from being instantiated.
 */
package com.alvanor.app.ui.register;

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
public final class RegisterViewModel_HiltModules {
  private RegisterViewModel_HiltModules() {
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

    @Binds
    @IntoMap
    @LazyClassKey(RegisterViewModel.class)
    public abstract ViewModel binds(RegisterViewModel vm);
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
    @LazyClassKey(RegisterViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
