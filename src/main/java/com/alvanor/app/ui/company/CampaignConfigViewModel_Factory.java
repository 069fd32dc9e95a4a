/*
 * Builds CampaignConfigViewModel instances from two providers, one for the CampaignRepository and
 * one for the Context. get() resolves both and hands them to newInstance, which calls the
 * two-argument constructor in the same order. create() pairs the two providers into a new factory,
 * and newInstance builds directly from resolved values.
 */
package com.alvanor.app.ui.company;

import android.content.Context;

import com.alvanor.app.domain.repository.CampaignRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CampaignConfigViewModel_Factory implements Factory<CampaignConfigViewModel> {
  private final Provider<CampaignRepository> campaignRepositoryProvider;

  /**
   * The Context comes from whatever binding the graph supplies for Context. This factory does not
   * choose between application and other contexts.
   */
  private final Provider<Context> contextProvider;

  public CampaignConfigViewModel_Factory(Provider<CampaignRepository> campaignRepositoryProvider,
      Provider<Context> contextProvider) {
    this.campaignRepositoryProvider = campaignRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CampaignConfigViewModel get() {
    // Both providers are queried on every call, repository first and then Context. If either get()
    // throws, no view model is created.
    return newInstance(campaignRepositoryProvider.get(), contextProvider.get());
  }

  public static CampaignConfigViewModel_Factory create(
      Provider<CampaignRepository> campaignRepositoryProvider, Provider<Context> contextProvider) {
    return new CampaignConfigViewModel_Factory(campaignRepositoryProvider, contextProvider);
  }

  /**
   * Argument order matches the constructor: repository, then context.
   */
  public static CampaignConfigViewModel newInstance(CampaignRepository campaignRepository,
      Context context) {
    return new CampaignConfigViewModel(campaignRepository, context);
  }
}
