/*
 * Supplies ApiCampaignRepository objects to Dagger. Each get() fetches a UcomApi from the stored
 * provider and hands it to newInstance, which calls the constructor. Nothing is cached here, so
 * every call yields a new repository.
 */
package com.alvanor.app.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiCampaignRepository_Factory implements Factory<ApiCampaignRepository> {
  private final Provider<UcomApi> apiProvider;

  public ApiCampaignRepository_Factory(Provider<UcomApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ApiCampaignRepository get() {
    return newInstance(apiProvider.get());
  }

  public static ApiCampaignRepository_Factory create(Provider<UcomApi> apiProvider) {
    return new ApiCampaignRepository_Factory(apiProvider);
  }

  public static ApiCampaignRepository newInstance(UcomApi api) {
    return new ApiCampaignRepository(api);
  }
}
