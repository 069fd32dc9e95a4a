/*
 * Supplies ApiMetricsRepository objects to Dagger. Each get() fetches a UcomApi from the stored
 * provider and hands it to newInstance, which calls the constructor. Nothing is cached here, so
 * every call yields a new repository.
 */
package com.alvanor.app.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiMetricsRepository_Factory implements Factory<ApiMetricsRepository> {
  private final Provider<UcomApi> apiProvider;

  public ApiMetricsRepository_Factory(Provider<UcomApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ApiMetricsRepository get() {
    return newInstance(apiProvider.get());
  }

  public static ApiMetricsRepository_Factory create(Provider<UcomApi> apiProvider) {
    return new ApiMetricsRepository_Factory(apiProvider);
  }

  public static ApiMetricsRepository newInstance(UcomApi api) {
    return new ApiMetricsRepository(api);
  }
}
