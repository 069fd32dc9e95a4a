/*
 * Supplies the NotificationRepository interface binding from a RoomNotificationRepository and an
 * ApiNotificationRepository. Each get() resolves both providers, local first, and the
 * RepositoryBindingsModule singleton decides what NotificationRepository to return. The result is
 * null-checked before Dagger hands it on.
 */
package com.alvanor.app.di;

import com.alvanor.app.data.local.RoomNotificationRepository;
import com.alvanor.app.data.remote.ApiNotificationRepository;
import com.alvanor.app.domain.repository.NotificationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryBindingsModule_ProvideNotificationRepositoryFactory implements Factory<NotificationRepository> {
  private final Provider<RoomNotificationRepository> localProvider;

  private final Provider<ApiNotificationRepository> remoteProvider;

  public RepositoryBindingsModule_ProvideNotificationRepositoryFactory(
      Provider<RoomNotificationRepository> localProvider,
      Provider<ApiNotificationRepository> remoteProvider) {
    this.localProvider = localProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public NotificationRepository get() {
    // Both sources are built on every call, even if the module returns only one of them.
    return provideNotificationRepository(localProvider.get(), remoteProvider.get());
  }

  public static RepositoryBindingsModule_ProvideNotificationRepositoryFactory create(
      Provider<RoomNotificationRepository> localProvider,
      Provider<ApiNotificationRepository> remoteProvider) {
    return new RepositoryBindingsModule_ProvideNotificationRepositoryFactory(localProvider, remoteProvider);
  }

  public static NotificationRepository provideNotificationRepository(
      RoomNotificationRepository local, ApiNotificationRepository remote) {
    // A null result from the module becomes a NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(RepositoryBindingsModule.INSTANCE.provideNotificationRepository(local, remote));
  }
}
