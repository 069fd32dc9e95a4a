/*
 * Supplies the ReportsRepository interface binding from HybridReportsRepository. Each get()
 * resolves the implementation and passes it to the RepositoryBindingsModule singleton, whose
 * result is then null-checked. The Hybrid instance comes from its own factory, which pulls in the
 * remote reports API and the campaign repository.
 */
package com.alvanor.app.di;

import com.alvanor.app.data.repository.HybridReportsRepository;
import com.alvanor.app.domain.repository.ReportsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryBindingsModule_ProvideReportsRepositoryFactory implements Factory<ReportsRepository> {
  private final Provider<HybridReportsRepository> implProvider;

  public RepositoryBindingsModule_ProvideReportsRepositoryFactory(
      Provider<HybridReportsRepository> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public ReportsRepository get() {
    // Resolves the implementation on every call, with no caching in this class.
    return provideReportsRepository(implProvider.get());
  }

  public static RepositoryBindingsModule_ProvideReportsRepositoryFactory create(
      Provider<HybridReportsRepository> implProvider) {
    return new RepositoryBindingsModule_ProvideReportsRepositoryFactory(implProvider);
  }

  public static ReportsRepository provideReportsRepository(HybridReportsRepository impl) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(RepositoryBindingsModule.INSTANCE.provideReportsRepository(impl));
  }
}
