/*
 * Builds HybridReportsRepository instances for Dagger from two sources: the concrete
 * ApiReportsRepository and the CampaignRepository interface. The campaign source is whatever the
 * component binds for that interface, so changing that binding changes what this repository
 * receives. Each get() resolves both providers and constructs a new instance.
 */
package com.alvanor.app.data.repository;

import com.alvanor.app.data.remote.ApiReportsRepository;
import com.alvanor.app.domain.repository.CampaignRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HybridReportsRepository_Factory implements Factory<HybridReportsRepository> {
  private final Provider<ApiReportsRepository> remoteProvider;

  private final Provider<CampaignRepository> campaignsProvider;

  public HybridReportsRepository_Factory(Provider<ApiReportsRepository> remoteProvider,
      Provider<CampaignRepository> campaignsProvider) {
    this.remoteProvider = remoteProvider;
    this.campaignsProvider = campaignsProvider;
  }

  @Override
  public HybridReportsRepository get() {
    // The remote repository is fetched before the campaign repository, matching the constructor's
    // parameter order.
    return newInstance(remoteProvider.get(), campaignsProvider.get());
  }

  public static HybridReportsRepository_Factory create(
      Provider<ApiReportsRepository> remoteProvider,
      Provider<CampaignRepository> campaignsProvider) {
    return new HybridReportsRepository_Factory(remoteProvider, campaignsProvider);
  }

  public static HybridReportsRepository newInstance(ApiReportsRepository remote,
      CampaignRepository campaigns) {
    return new HybridReportsRepository(remote, campaigns);
  }
}
