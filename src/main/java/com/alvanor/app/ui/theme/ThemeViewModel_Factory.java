/*
 * Builds ThemeViewModel instances on demand: create() or the constructor stores a ThemePreferences
 * provider, and each get() asks it for a value and passes that to newInstance, which calls the
 * ThemeViewModel constructor. Nothing is fetched until get() runs, and every call returns a new
 * view model.
 */
package com.alvanor.app.ui.theme;

import com.alvanor.app.data.local.ThemePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ThemeViewModel_Factory implements Factory<ThemeViewModel> {
  private final Provider<ThemePreferences> themePreferencesProvider;

  public ThemeViewModel_Factory(Provider<ThemePreferences> themePreferencesProvider) {
    this.themePreferencesProvider = themePreferencesProvider;
  }

  @Override
  public ThemeViewModel get() {
    return newInstance(themePreferencesProvider.get());
  }

  public static ThemeViewModel_Factory create(
      Provider<ThemePreferences> themePreferencesProvider) {
    return new ThemeViewModel_Factory(themePreferencesProvider);
  }

  public static ThemeViewModel newInstance(ThemePreferences themePreferences) {
    return new ThemeViewModel(themePreferences);
  }
}
