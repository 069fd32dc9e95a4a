/*
 * Supplies the RideStatusProvider interface binding from a ManualRideStatusProvider and an
 * ApiRideStatusProvider. Each get() resolves both, manual first, and lets the
 * RepositoryBindingsModule singleton decide which RideStatusProvider results. The returned object
 * is what RideNotificationListenerService receives through its members injector.
 */
package com.alvanor.app.di;

import com.alvanor.app.data.local.ManualRideStatusProvider;
import com.alvanor.app.data.remote.ApiRideStatusProvider;
import com.alvanor.app.domain.repository.RideStatusProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryBindingsModule_ProvideRideStatusProviderFactory implements Factory<RideStatusProvider> {
  private final Provider<ManualRideStatusProvider> manualProvider;

  private final Provider<ApiRideStatusProvider> remoteProvider;

  public RepositoryBindingsModule_ProvideRideStatusProviderFactory(
      Provider<ManualRideStatusProvider> manualProvider,
      Provider<ApiRideStatusProvider> remoteProvider) {
    this.manualProvider = manualProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public RideStatusProvider get() {
    // Both candidates are built on every call, even if the module returns only one of them.
    return provideRideStatusProvider(manualProvider.get(), remoteProvider.get());
  }

  public static RepositoryBindingsModule_ProvideRideStatusProviderFactory create(
      Provider<ManualRideStatusProvider> manualProvider,
      Provider<ApiRideStatusProvider> remoteProvider) {
    return new RepositoryBindingsModule_ProvideRideStatusProviderFactory(manualProvider, remoteProvider);
  }

  public static RideStatusProvider provideRideStatusProvider(ManualRideStatusProvider manual,
      ApiRideStatusProvider remote) {
    // A null result from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(RepositoryBindingsModule.INSTANCE.provideRideStatusProvider(manual, remote));
  }
}
