/*
 * Supplies ApiReportsRepository objects to Dagger. Each get() fetches a UcomApi from the stored
 * provider and hands it to newInstance, which calls the constructor. Nothing is cached here, so
 * every call yields a new repository.
 */
package com.alvanor.app.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiReportsRepository_Factory implements Factory<ApiReportsRepository> {
  private final Provider<UcomApi> apiProvider;

  public ApiReportsRepository_Factory(Provider<UcomApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ApiReportsRepository get() {
    return newInstance(apiProvider.get());
  }

  public static ApiReportsRepository_Factory create(Provider<UcomApi> apiProvider) {
    return new ApiReportsRepository_Factory(apiProvider);
  }

  public static ApiReportsRepository newInstance(UcomApi api) {
    return new ApiReportsRepository(api);
  }
}
