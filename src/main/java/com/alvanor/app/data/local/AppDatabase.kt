/*
 * Declares the Room database for users, campaigns, notifications and ride sessions, with one DAO
 * accessor per table that Room implements.
 */
package com.alvanor.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.alvanor.app.data.local.dao.CampaignDao
import com.alvanor.app.data.local.dao.NotificationDao
import com.alvanor.app.data.local.dao.RideSessionDao
import com.alvanor.app.data.local.dao.UserDao
import com.alvanor.app.data.local.entity.CampaignEntity
import com.alvanor.app.data.local.entity.NotificationEntity
import com.alvanor.app.data.local.entity.RideSessionEntity
import com.alvanor.app.data.local.entity.UserEntity

/**
 * Any change to these entities needs a higher version and a migration; exportSchema = false means
 * no schema file is written to check against.
 */
@Database(
    entities = [UserEntity::class, CampaignEntity::class, NotificationEntity::class, RideSessionEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun campaignDao(): CampaignDao
    abstract fun notificationDao(): NotificationDao
    abstract fun rideSessionDao(): RideSessionDao
}
