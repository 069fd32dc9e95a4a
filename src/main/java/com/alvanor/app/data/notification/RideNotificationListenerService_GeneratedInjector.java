/*
 * Declares the hook a Dagger component uses to inject fields into a
 * RideNotificationListenerService.
 */
package com.alvanor.app.data.notification;

public interface RideNotificationListenerService_GeneratedInjector {
  void injectRideNotificationListenerService(RideNotificationListenerService rideNotificationListenerService);
}
