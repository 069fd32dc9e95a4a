/*
 * Builds AccountSettingsViewModel instances for Dagger. Each get() asks the stored provider for an
 * AuthRepository and passes it to the static newInstance, which calls the view model's
 * constructor. create() wraps a provider in a new factory, and newInstance also serves callers
 * that already hold a repository.
 */
package com.alvanor.app.ui.account;

import com.alvanor.app.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountSettingsViewModel_Factory implements Factory<AccountSettingsViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public AccountSettingsViewModel_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public AccountSettingsViewModel get() {
    // The provider is queried on every call, so whether view models share one repository depends
    // on that binding's scope, not on this factory.
    return newInstance(authRepositoryProvider.get());
  }

  public static AccountSettingsViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new AccountSettingsViewModel_Factory(authRepositoryProvider);
  }

  public static AccountSettingsViewModel newInstance(AuthRepository authRepository) {
    return new AccountSettingsViewModel(authRepository);
  }
}
