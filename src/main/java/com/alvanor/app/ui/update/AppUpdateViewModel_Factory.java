/*
 * Builds AppUpdateViewModel instances on demand: create() or the constructor stores providers for
 * an AppUpdateManager and a Context, and each get() asks both for a value and passes them to
 * newInstance, which calls the AppUpdateViewModel constructor. Nothing is fetched until get()
 * runs, and every call returns a new view model.
 */
package com.alvanor.app.ui.update;

import android.content.Context;

import com.alvanor.app.data.update.AppUpdateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppUpdateViewModel_Factory implements Factory<AppUpdateViewModel> {
  private final Provider<AppUpdateManager> updateManagerProvider;

  private final Provider<Context> appContextProvider;

  public AppUpdateViewModel_Factory(Provider<AppUpdateManager> updateManagerProvider,
      Provider<Context> appContextProvider) {
    this.updateManagerProvider = updateManagerProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppUpdateViewModel get() {
    // Order must match newInstance and the constructor: update manager first, then context.
    return newInstance(updateManagerProvider.get(), appContextProvider.get());
  }

  public static AppUpdateViewModel_Factory create(
      Provider<AppUpdateManager> updateManagerProvider, Provider<Context> appContextProvider) {
    return new AppUpdateViewModel_Factory(updateManagerProvider, appContextProvider);
  }

  public static AppUpdateViewModel newInstance(AppUpdateManager updateManager, Context appContext) {
    return new AppUpdateViewModel(updateManager, appContext);
  }
}
