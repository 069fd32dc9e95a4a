/*
 * Adds a bearer Authorization header to each outgoing OkHttp request whenever the token store
 * holds a non-blank token.
 */
package com.alvanor.app.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class AuthInterceptor @Inject constructor(
    private val tokenStore: TokenStore
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on every request, so a changed or cleared token affects the very next
        // call.
        val token = tokenStore.tokenBlocking()
        val request = if (token.isNullOrBlank()) {
            chain.request()
        } else {
            chain.request().newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .build()
        }
        return chain.proceed(request)
    }
}
