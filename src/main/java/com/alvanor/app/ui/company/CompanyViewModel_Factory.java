/*
 * Builds CompanyViewModel instances from two providers, one for AuthRepository and one for
 * CampaignRepository. get() resolves both and passes them to newInstance, which calls the
 * two-argument constructor. create() pairs the providers into a new factory, and newInstance
 * builds directly from resolved repositories.
 */
package com.alvanor.app.ui.company;

import com.alvanor.app.domain.repository.AuthRepository;
import com.alvanor.app.domain.repository.CampaignRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompanyViewModel_Factory implements Factory<CompanyViewModel> {
  /**
   * Held for the lifetime of the factory, as is the field below; both are set once in the
   * constructor and never reassigned.
   */
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CampaignRepository> campaignRepositoryProvider;

  public CompanyViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<CampaignRepository> campaignRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.campaignRepositoryProvider = campaignRepositoryProvider;
  }

  @Override
  public CompanyViewModel get() {
    // Providers are resolved left to right on every call, auth first and then campaign. If the
    // first get() throws, the second provider is never asked.
    return newInstance(authRepositoryProvider.get(), campaignRepositoryProvider.get());
  }

  public static CompanyViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<CampaignRepository> campaignRepositoryProvider) {
    return new CompanyViewModel_Factory(authRepositoryProvider, campaignRepositoryProvider);
  }

  /**
   * Parameter order must match CompanyViewModel's constructor: auth repository, then campaign
   * repository.
   */
  public static CompanyViewModel newInstance(AuthRepository authRepository,
      CampaignRepository campaignRepository) {
    return new CompanyViewModel(authRepository, campaignRepository);
  }
}
