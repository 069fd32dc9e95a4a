package com.alvanor.app.di

import android.content.Context
import androidx.room.Room
import com.alvanor.app.data.local.AppDatabase
import com.alvanor.app.data.local.dao.CampaignDao
import com.alvanor.app.data.local.dao.NotificationDao
import com.alvanor.app.data.local.dao.RideSessionDao
import com.alvanor.app.data.local.dao.UserDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "ucom.db").build()

    @Provides
    fun provideUserDao(db: AppDatabase): UserDao = db.userDao()

    @Provides
    fun provideCampaignDao(db: AppDatabase): CampaignDao = db.campaignDao()

    @Provides
    fun provideNotificationDao(db: AppDatabase): NotificationDao = db.notificationDao()

    @Provides
    fun provideRideSessionDao(db: AppDatabase): RideSessionDao = db.rideSessionDao()
}
