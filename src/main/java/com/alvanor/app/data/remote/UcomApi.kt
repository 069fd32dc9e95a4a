/*
 * Declares the backend HTTP calls the app makes as Retrofit suspend functions: health and version
 * checks, image uploads, login, registration and profile, rides, driver metrics, campaign listing,
 * creation, pausing and checkout, notifications and advertiser reports. Retrofit builds the
 * implementation at runtime. Each call suspends until the response arrives and throws instead of
 * returning when the status is not 2xx. Most results are DTOs from the dto package, while the
 * ride, connect-url and payment-confirm calls return raw maps that the caller must read by key.
 */
package com.alvanor.app.data.remote

import com.alvanor.app.data.remote.dto.AdvertiserReportDto
import com.alvanor.app.data.remote.dto.AppCampaignDto
import com.alvanor.app.data.remote.dto.AppGoogleLoginRequest
import com.alvanor.app.data.remote.dto.AppLoginRequest
import com.alvanor.app.data.remote.dto.AppNotificationDto
import com.alvanor.app.data.remote.dto.AppRegisterRequest
import com.alvanor.app.data.remote.dto.AppVersionDto
import com.alvanor.app.data.remote.dto.AuthResponseDto
import com.alvanor.app.data.remote.dto.ChangePasswordRequest
import com.alvanor.app.data.remote.dto.CheckoutResponseDto
import com.alvanor.app.data.remote.dto.ConfirmPaymentRequest
import com.alvanor.app.data.remote.dto.ContractTermsDto
import com.alvanor.app.data.remote.dto.CreateCampaignRequest
import com.alvanor.app.data.remote.dto.DailyViewsDto
import com.alvanor.app.data.remote.dto.DriverMetricsDto
import com.alvanor.app.data.remote.dto.ForgotPasswordRequest
import com.alvanor.app.data.remote.dto.MeResponseDto
import com.alvanor.app.data.remote.dto.MessageResponseDto
import com.alvanor.app.data.remote.dto.ResendVerificationRequest
import com.alvanor.app.data.remote.dto.UpdateProfileRequest
import com.alvanor.app.data.remote.dto.UploadResponseDto

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface UcomApi {
    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's own path rather than
     * replacing that path.
     */
    @GET("app/health")
    suspend fun health(): Map<String, String>

    /**
     * The annotation gives the part no name, so the MultipartBody.Part must carry its own
     * form-field name and filename.
     */
    @Multipart
    @POST("uploads/image")
    suspend fun uploadImage(
        @Part file: MultipartBody.Part,
    ): UploadResponseDto

    /**
     * Same multipart contract as uploadImage, only posted to the campaign-image path.
     */
    @Multipart
    @POST("uploads/campaign-image")
    suspend fun uploadCampaignImage(
        @Part file: MultipartBody.Part,
    ): UploadResponseDto

    @GET("app/version/latest")
    suspend fun latestVersion(): AppVersionDto

    @POST("app/auth/login")
    suspend fun login(@Body body: AppLoginRequest): AuthResponseDto

    @POST("app/auth/google")
    suspend fun googleLogin(@Body body: AppGoogleLoginRequest): AuthResponseDto

    @POST("app/auth/register")
    suspend fun register(@Body body: AppRegisterRequest): AuthResponseDto

    @GET("app/auth/me")
    suspend fun me(): MeResponseDto

    @PATCH("app/auth/profile")
    suspend fun updateProfile(@Body body: UpdateProfileRequest): MeResponseDto

    @POST("app/auth/forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): MessageResponseDto

    @POST("app/auth/resend-verification")
    suspend fun resendVerification(@Body body: ResendVerificationRequest): MessageResponseDto

    @POST("app/auth/change-password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): MessageResponseDto

    /**
     * Untyped map result: keys and value types are not checked here, so each caller must cast
     * whatever it reads.
     */
    @GET("app/rides/active")
    suspend fun activeRide(): Map<String, Any?>

    @GET("app/uber/connect-url")
    suspend fun uberConnectUrl(): Map<String, Any?>

    /**
     * A Unit return means no response body is parsed, and success shows only as the absence of an
     * exception.
     */
    @POST("app/uber/disconnect")
    suspend fun uberDisconnect()

    @POST("app/rides/start")
    suspend fun startRide(): Map<String, Any?>

    @POST("app/rides/end")
    suspend fun endRide(): Map<String, Any?>

    @POST("app/rides/sync")
    suspend fun syncRide(): Map<String, Any?>

    @GET("app/driver/metrics")
    suspend fun driverMetrics(): DriverMetricsDto

    @GET("app/driver/metrics/weekly")
    suspend fun driverWeeklyViews(): List<DailyViewsDto>

    @GET("app/campaigns/active")
    suspend fun activeCampaigns(): List<AppCampaignDto>

    @GET("app/campaigns")
    suspend fun myCampaigns(): List<AppCampaignDto>

    @POST("app/campaigns")
    suspend fun createCampaign(@Body body: CreateCampaignRequest): AppCampaignDto

    /**
     * The id fills the path and views goes in the query, defaulting to 1, so
     * recordImpression("abc") sends POST app/campaigns/abc/impressions?views=1.
     */
    @POST("app/campaigns/{id}/impressions")
    suspend fun recordImpression(
        @Path("id") id: String,
        @Query("views") views: Int = 1,
    )

    @GET("app/notifications")
    suspend fun notifications(): List<AppNotificationDto>

    @PATCH("app/notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: String)

    @PATCH("app/notifications/read-all")
    suspend fun markAllNotificationsRead()

    /**
     * range is sent as a query value, so range = 30 requests app/reports/advertiser?range=30.
     */
    @GET("app/reports/advertiser")
    suspend fun advertiserReport(
        @Query("range") range: Int,
    ): AdvertiserReportDto

    @PATCH("app/campaigns/{id}/pause")
    suspend fun pauseCampaign(@Path("id") id: String)

    @PATCH("app/campaigns/{id}/resume")
    suspend fun resumeCampaign(@Path("id") id: String)

    @GET("app/campaigns/contract-terms")
    suspend fun contractTerms(): ContractTermsDto

    /**
     * Starts checkout for one campaign by id, and confirmPayment is a separate call.
     */
    @POST("app/campaigns/{id}/checkout")
    suspend fun createCheckout(@Path("id") id: String): CheckoutResponseDto

    @POST("app/campaigns/payment/confirm")
    suspend fun confirmPayment(@Body body: ConfirmPaymentRequest): Map<String, Any?>
}
