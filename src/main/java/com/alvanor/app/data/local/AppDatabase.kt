package com.alvanor.app.data.local

import androidx.room.RoomDatabase
import com.alvanor.app.data.local.dao.CampaignDao
import com.alvanor.app.data.local.dao.NotificationDao
import com.alvanor.app.data.local.dao.RideSessionDao
import com.alvanor.app.data.local.dao.UserDao

/**
 * Room generates the implementation; each accessor returns that entity's DAO.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun campaignDao(): CampaignDao
    abstract fun notificationDao(): NotificationDao
    abstract fun rideSessionDao(): RideSessionDao
}
