/*
 * Supplies ApiNotificationRepository objects to Dagger. Each get() fetches a UcomApi from the
 * stored provider and passes it to newInstance, which calls the constructor. Nothing is cached, so
 * every get() call returns a separate repository.
 */
package com.alvanor.app.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiNotificationRepository_Factory implements Factory<ApiNotificationRepository> {
  private final Provider<UcomApi> apiProvider;

  public ApiNotificationRepository_Factory(Provider<UcomApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ApiNotificationRepository get() {
    return newInstance(apiProvider.get());
  }

  public static ApiNotificationRepository_Factory create(Provider<UcomApi> apiProvider) {
    return new ApiNotificationRepository_Factory(apiProvider);
  }

  public static ApiNotificationRepository newInstance(UcomApi api) {
    return new ApiNotificationRepository(api);
  }
}
