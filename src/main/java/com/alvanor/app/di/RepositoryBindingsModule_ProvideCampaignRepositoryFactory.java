/*
 * Supplies the CampaignRepository interface binding from a RoomCampaignRepository and an
 * ApiCampaignRepository. Each get() resolves both providers, local first, and lets the
 * RepositoryBindingsModule singleton decide which CampaignRepository results. The result is
 * null-checked before Dagger hands it on.
 */
package com.alvanor.app.di;

import com.alvanor.app.data.local.RoomCampaignRepository;
import com.alvanor.app.data.remote.ApiCampaignRepository;
import com.alvanor.app.domain.repository.CampaignRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryBindingsModule_ProvideCampaignRepositoryFactory implements Factory<CampaignRepository> {
  private final Provider<RoomCampaignRepository> localProvider;

  private final Provider<ApiCampaignRepository> remoteProvider;

  public RepositoryBindingsModule_ProvideCampaignRepositoryFactory(
      Provider<RoomCampaignRepository> localProvider,
      Provider<ApiCampaignRepository> remoteProvider) {
    this.localProvider = localProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public CampaignRepository get() {
    // Both sources are built on every call, even if the module returns just one of them.
    return provideCampaignRepository(localProvider.get(), remoteProvider.get());
  }

  public static RepositoryBindingsModule_ProvideCampaignRepositoryFactory create(
      Provider<RoomCampaignRepository> localProvider,
      Provider<ApiCampaignRepository> remoteProvider) {
    return new RepositoryBindingsModule_ProvideCampaignRepositoryFactory(localProvider, remoteProvider);
  }

  public static CampaignRepository provideCampaignRepository(RoomCampaignRepository local,
      ApiCampaignRepository remote) {
    // A null result from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(RepositoryBindingsModule.INSTANCE.provideCampaignRepository(local, remote));
  }
}
