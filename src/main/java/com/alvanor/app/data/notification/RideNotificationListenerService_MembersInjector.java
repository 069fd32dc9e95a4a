/*
 * Fills the two injected fields of a RideNotificationListenerService from Dagger providers. The
 * providers are stored when the injector is built. Each injectMembers call pulls one value from
 * each provider and writes it through the static setters, which other code can also call directly.
 */
package com.alvanor.app.data.notification;

import com.alvanor.app.domain.repository.AuthRepository;
import com.alvanor.app.domain.repository.RideStatusProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RideNotificationListenerService_MembersInjector implements MembersInjector<RideNotificationListenerService> {
  private final Provider<RideStatusProvider> rideStatusProviderProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public RideNotificationListenerService_MembersInjector(
      Provider<RideStatusProvider> rideStatusProviderProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.rideStatusProviderProvider = rideStatusProviderProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  public static MembersInjector<RideNotificationListenerService> create(
      Provider<RideStatusProvider> rideStatusProviderProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new RideNotificationListenerService_MembersInjector(rideStatusProviderProvider, authRepositoryProvider);
  }

  @Override
  public void injectMembers(RideNotificationListenerService instance) {
    // get() is called on every injection, so whether two services share one RideStatusProvider or
    // AuthRepository depends on how those providers are scoped, not on this class.
    injectRideStatusProvider(instance, rideStatusProviderProvider.get());
    injectAuthRepository(instance, authRepositoryProvider.get());
  }

  public static void injectRideStatusProvider(RideNotificationListenerService instance,
      RideStatusProvider rideStatusProvider) {
    // Assigns the field directly, so the field on the service must stay non-private and in this
    // package or this line stops compiling.
    instance.rideStatusProvider = rideStatusProvider;
  }

  /**
   * Same field write as above, for the auth repository. Order against injectRideStatusProvider
   * does not matter because neither setter reads the other field.
   */
  public static void injectAuthRepository(RideNotificationListenerService instance,
      AuthRepository authRepository) {
    instance.authRepository = authRepository;
  }
}
