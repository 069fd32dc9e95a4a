/*
 * Builds ApiAuthRepository instances for Dagger, pulling a UcomApi and a TokenStore from their
 * providers on each get() call. create wraps the providers once, and newInstance builds the
 * repository from values already in hand.
 */
package com.alvanor.app.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiAuthRepository_Factory implements Factory<ApiAuthRepository> {
  private final Provider<UcomApi> apiProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  public ApiAuthRepository_Factory(Provider<UcomApi> apiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    this.apiProvider = apiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public ApiAuthRepository get() {
    // Arguments are fetched in constructor order, the API first and then the token store.
    return newInstance(apiProvider.get(), tokenStoreProvider.get());
  }

  public static ApiAuthRepository_Factory create(Provider<UcomApi> apiProvider,
      Provider<TokenStore> tokenStoreProvider) {
    return new ApiAuthRepository_Factory(apiProvider, tokenStoreProvider);
  }

  public static ApiAuthRepository newInstance(UcomApi api, TokenStore tokenStore) {
    return new ApiAuthRepository(api, tokenStore);
  }
}
