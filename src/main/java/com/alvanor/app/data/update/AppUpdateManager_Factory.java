/*
 * Builds AppUpdateManager instances for Dagger from a UcomApi and an OkHttpClient, each taken from
 * its provider on every get() call. create stores the two providers, and newInstance calls the
 * constructor with ready values. No instance is cached, so repeated get() calls produce separate
 * managers.
 */
package com.alvanor.app.data.update;

import com.alvanor.app.data.remote.UcomApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppUpdateManager_Factory implements Factory<AppUpdateManager> {
  private final Provider<UcomApi> apiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public AppUpdateManager_Factory(Provider<UcomApi> apiProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.apiProvider = apiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public AppUpdateManager get() {
    // The API is resolved before the HTTP client, in constructor order.
    return newInstance(apiProvider.get(), okHttpClientProvider.get());
  }

  public static AppUpdateManager_Factory create(Provider<UcomApi> apiProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new AppUpdateManager_Factory(apiProvider, okHttpClientProvider);
  }

  public static AppUpdateManager newInstance(UcomApi api, OkHttpClient okHttpClient) {
    return new AppUpdateManager(api, okHttpClient);
  }
}
