/*
 * Creates AdDisplayViewModel objects for the Dagger graph. get() pulls a CampaignRepository from
 * the held provider and forwards it to newInstance, which runs the constructor. create() builds a
 * factory around a provider, and newInstance can be called directly with a repository already in
 * hand.
 */
package com.alvanor.app.ui.addisplay;

import com.alvanor.app.domain.repository.CampaignRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdDisplayViewModel_Factory implements Factory<AdDisplayViewModel> {
  private final Provider<CampaignRepository> campaignRepositoryProvider;

  public AdDisplayViewModel_Factory(Provider<CampaignRepository> campaignRepositoryProvider) {
    this.campaignRepositoryProvider = campaignRepositoryProvider;
  }

  @Override
  public AdDisplayViewModel get() {
    // The repository is requested anew on each get(), and its binding's scope decides whether
    // calls see the same object.
    return newInstance(campaignRepositoryProvider.get());
  }

  public static AdDisplayViewModel_Factory create(
      Provider<CampaignRepository> campaignRepositoryProvider) {
    return new AdDisplayViewModel_Factory(campaignRepositoryProvider);
  }

  public static AdDisplayViewModel newInstance(CampaignRepository campaignRepository) {
    return new AdDisplayViewModel(campaignRepository);
  }
}
