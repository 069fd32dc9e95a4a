/*
 * Supplies ApiRideStatusProvider objects to Dagger. Each get() fetches a UcomApi from the stored
 * provider and hands it to newInstance, which calls the constructor. Nothing is cached here, so
 * every call yields a new instance.
 */
package com.alvanor.app.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiRideStatusProvider_Factory implements Factory<ApiRideStatusProvider> {
  private final Provider<UcomApi> apiProvider;

  public ApiRideStatusProvider_Factory(Provider<UcomApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ApiRideStatusProvider get() {
    return newInstance(apiProvider.get());
  }

  public static ApiRideStatusProvider_Factory create(Provider<UcomApi> apiProvider) {
    return new ApiRideStatusProvider_Factory(apiProvider);
  }

  public static ApiRideStatusProvider newInstance(UcomApi api) {
    return new ApiRideStatusProvider(api);
  }
}
