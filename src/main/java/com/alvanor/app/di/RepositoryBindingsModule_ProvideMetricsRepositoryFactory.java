/*
 * Supplies the MetricsRepository interface binding from the concrete ApiMetricsRepository alone.
 * Each get() resolves the remote provider and passes the result to the RepositoryBindingsModule
 * singleton, whose return value is then null-checked. Nothing is cached here.
 */
package com.alvanor.app.di;

import com.alvanor.app.data.remote.ApiMetricsRepository;
import com.alvanor.app.domain.repository.MetricsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryBindingsModule_ProvideMetricsRepositoryFactory implements Factory<MetricsRepository> {
  private final Provider<ApiMetricsRepository> remoteProvider;

  public RepositoryBindingsModule_ProvideMetricsRepositoryFactory(
      Provider<ApiMetricsRepository> remoteProvider) {
    this.remoteProvider = remoteProvider;
  }

  @Override
  public MetricsRepository get() {
    // Resolves the remote repository on every call, then hands it to the module method.
    return provideMetricsRepository(remoteProvider.get());
  }

  public static RepositoryBindingsModule_ProvideMetricsRepositoryFactory create(
      Provider<ApiMetricsRepository> remoteProvider) {
    return new RepositoryBindingsModule_ProvideMetricsRepositoryFactory(remoteProvider);
  }

  public static MetricsRepository provideMetricsRepository(ApiMetricsRepository remote) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(RepositoryBindingsModule.INSTANCE.provideMetricsRepository(remote));
  }
}
