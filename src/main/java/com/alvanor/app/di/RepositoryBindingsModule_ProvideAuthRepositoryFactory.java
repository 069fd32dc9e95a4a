/*
 * Supplies the AuthRepository interface binding from two concrete sources, a
 * DataStoreAuthRepository and an ApiAuthRepository. Each get() resolves both providers and passes
 * them to the RepositoryBindingsModule singleton, which decides what AuthRepository to return. A
 * null result is rejected by the null check.
 */
package com.alvanor.app.di;

import com.alvanor.app.data.local.DataStoreAuthRepository;
import com.alvanor.app.data.remote.ApiAuthRepository;
import com.alvanor.app.domain.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryBindingsModule_ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  private final Provider<DataStoreAuthRepository> localProvider;

  private final Provider<ApiAuthRepository> remoteProvider;

  public RepositoryBindingsModule_ProvideAuthRepositoryFactory(
      Provider<DataStoreAuthRepository> localProvider, Provider<ApiAuthRepository> remoteProvider) {
    this.localProvider = localProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public AuthRepository get() {
    // Both providers are resolved on every call, local first, even if the module method ends up
    // using only one of them.
    return provideAuthRepository(localProvider.get(), remoteProvider.get());
  }

  public static RepositoryBindingsModule_ProvideAuthRepositoryFactory create(
      Provider<DataStoreAuthRepository> localProvider,
      Provider<ApiAuthRepository> remoteProvider) {
    return new RepositoryBindingsModule_ProvideAuthRepositoryFactory(localProvider, remoteProvider);
  }

  public static AuthRepository provideAuthRepository(DataStoreAuthRepository local,
      ApiAuthRepository remote) {
    // Throws a NullPointerException if the module returns null instead of an AuthRepository.
    return Preconditions.checkNotNullFromProvides(RepositoryBindingsModule.INSTANCE.provideAuthRepository(local, remote));
  }
}
