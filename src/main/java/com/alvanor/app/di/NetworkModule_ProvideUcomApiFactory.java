/*
 * Supplies the UcomApi binding by passing a Retrofit instance from the stored provider to
 * NetworkModule's singleton. Each get() resolves Retrofit and calls provideUcomApi again.
 */
package com.alvanor.app.di;

import com.alvanor.app.data.remote.UcomApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideUcomApiFactory implements Factory<UcomApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideUcomApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UcomApi get() {
    return provideUcomApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideUcomApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideUcomApiFactory(retrofitProvider);
  }

  public static UcomApi provideUcomApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // consumers never receive a null API.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideUcomApi(retrofit));
  }
}
