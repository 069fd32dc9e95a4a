/*
 * Supplies CompanyReportsViewModel objects to the Dagger graph. get() takes a ReportsRepository
 * from the stored provider and passes it to newInstance, which invokes the constructor. create()
 * wraps a provider in a new factory, and newInstance works on its own when a repository is already
 * resolved.
 */
package com.alvanor.app.ui.company;

import com.alvanor.app.domain.repository.ReportsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CompanyReportsViewModel_Factory implements Factory<CompanyReportsViewModel> {
  private final Provider<ReportsRepository> reportsRepositoryProvider;

  public CompanyReportsViewModel_Factory(
      Provider<ReportsRepository> reportsRepositoryProvider) {
    this.reportsRepositoryProvider = reportsRepositoryProvider;
  }

  @Override
  public CompanyReportsViewModel get() {
    // The provider is consulted on each get(); sharing of the repository across view models
    // follows its binding's scope.
    return newInstance(reportsRepositoryProvider.get());
  }

  public static CompanyReportsViewModel_Factory create(
      Provider<ReportsRepository> reportsRepositoryProvider) {
    return new CompanyReportsViewModel_Factory(reportsRepositoryProvider);
  }

  public static CompanyReportsViewModel newInstance(ReportsRepository reportsRepository) {
    return new CompanyReportsViewModel(reportsRepository);
  }
}
