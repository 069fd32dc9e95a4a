/*
 * Builds RealtimeService instances for Dagger from three dependencies: a TokenStore and the
 * concrete API repositories for notifications and campaigns. create stores the three providers,
 * and get() pulls one value from each and passes them to newInstance, which calls the constructor.
 * Nothing is cached, so each get() makes a new service.
 */
package com.alvanor.app.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealtimeService_Factory implements Factory<RealtimeService> {
  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<ApiNotificationRepository> notificationRepositoryProvider;

  private final Provider<ApiCampaignRepository> campaignRepositoryProvider;

  public RealtimeService_Factory(Provider<TokenStore> tokenStoreProvider,
      Provider<ApiNotificationRepository> notificationRepositoryProvider,
      Provider<ApiCampaignRepository> campaignRepositoryProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.campaignRepositoryProvider = campaignRepositoryProvider;
  }

  @Override
  public RealtimeService get() {
    // The providers are asked in constructor order: token store, then notifications, then
    // campaigns. All three are resolved before the constructor runs, so a failure in any provider
    // means no service is built.
    return newInstance(tokenStoreProvider.get(), notificationRepositoryProvider.get(), campaignRepositoryProvider.get());
  }

  public static RealtimeService_Factory create(Provider<TokenStore> tokenStoreProvider,
      Provider<ApiNotificationRepository> notificationRepositoryProvider,
      Provider<ApiCampaignRepository> campaignRepositoryProvider) {
    return new RealtimeService_Factory(tokenStoreProvider, notificationRepositoryProvider, campaignRepositoryProvider);
  }

  /**
   * Takes the concrete Api repository types rather than the domain interfaces, so it bypasses
   * whatever RepositoryBindingsModule binds for those interfaces.
   */
  public static RealtimeService newInstance(TokenStore tokenStore,
      ApiNotificationRepository notificationRepository,
      ApiCampaignRepository campaignRepository) {
    return new RealtimeService(tokenStore, notificationRepository, campaignRepository);
  }
}
