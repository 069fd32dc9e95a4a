package com.alvanor.app.di

import com.alvanor.app.BuildConfig
import com.alvanor.app.data.local.DataStoreAuthRepository
import com.alvanor.app.data.local.ManualRideStatusProvider
import com.alvanor.app.data.local.RoomCampaignRepository
import com.alvanor.app.data.local.RoomNotificationRepository
import com.alvanor.app.data.remote.ApiAuthRepository
import com.alvanor.app.data.remote.ApiCampaignRepository
import com.alvanor.app.data.remote.ApiMetricsRepository
import com.alvanor.app.data.remote.ApiNotificationRepository
import com.alvanor.app.data.remote.ApiRideStatusProvider
import com.alvanor.app.data.repository.HybridReportsRepository
import com.alvanor.app.domain.repository.AuthRepository
import com.alvanor.app.domain.repository.CampaignRepository
import com.alvanor.app.domain.repository.MetricsRepository
import com.alvanor.app.domain.repository.NotificationRepository
import com.alvanor.app.domain.repository.ReportsRepository
import com.alvanor.app.domain.repository.RideStatusProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Backend configured (API_BASE_URL not blank): the Api* repositories; else the local ones. */
@Module
@InstallIn(SingletonComponent::class)
object RepositoryBindingsModule {
    private val remoteEnabled: Boolean get() = BuildConfig.API_BASE_URL.isNotBlank()

    @Provides
    fun provideAuthRepository(local: DataStoreAuthRepository, remote: ApiAuthRepository): AuthRepository =
        if (remoteEnabled) remote else local

    @Provides
    fun provideCampaignRepository(local: RoomCampaignRepository, remote: ApiCampaignRepository): CampaignRepository =
        if (remoteEnabled) remote else local

    @Provides
    fun provideNotificationRepository(
        local: RoomNotificationRepository,
        remote: ApiNotificationRepository,
    ): NotificationRepository = if (remoteEnabled) remote else local

    @Provides
    fun provideRideStatusProvider(manual: ManualRideStatusProvider, remote: ApiRideStatusProvider): RideStatusProvider =
        if (remoteEnabled) remote else manual

    @Provides
    fun provideMetricsRepository(remote: ApiMetricsRepository): MetricsRepository = remote

    @Provides
    fun provideReportsRepository(impl: HybridReportsRepository): ReportsRepository = impl
}
