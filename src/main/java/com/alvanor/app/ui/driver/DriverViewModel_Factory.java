/*
 * Builds DriverViewModel instances on demand: create() or the constructor only stores three
 * providers, and each get() call asks every provider for one value and passes them to newInstance,
 * which calls the DriverViewModel constructor. No dependency is fetched until get() runs, and
 * every get() returns a new view model.
 */
package com.alvanor.app.ui.driver;

import com.alvanor.app.domain.repository.AuthRepository;
import com.alvanor.app.domain.repository.MetricsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DriverViewModel_Factory implements Factory<DriverViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<MetricsRepository> metricsRepositoryProvider;

  // A second AuthRepository provider, kept apart from authRepositoryProvider because the
  // constructor takes that type twice.
  private final Provider<AuthRepository> authProvider;

  public DriverViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<MetricsRepository> metricsRepositoryProvider,
      Provider<AuthRepository> authProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.metricsRepositoryProvider = metricsRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public DriverViewModel get() {
    // Argument order must match newInstance: (authRepository, metricsRepository, auth); the two
    // AuthRepository providers share a type, so swapping them still compiles.
    return newInstance(authRepositoryProvider.get(), metricsRepositoryProvider.get(), authProvider.get());
  }

  public static DriverViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<MetricsRepository> metricsRepositoryProvider,
      Provider<AuthRepository> authProvider) {
    return new DriverViewModel_Factory(authRepositoryProvider, metricsRepositoryProvider, authProvider);
  }

  public static DriverViewModel newInstance(AuthRepository authRepository,
      MetricsRepository metricsRepository, AuthRepository auth) {
    return new DriverViewModel(authRepository, metricsRepository, auth);
  }
}
