/*
 * Room access to the campaigns table. Two queries stream lists as Flow and re-emit when the table
 * changes, while the suspend methods read one row, upsert a row, add one impression or set the
 * status.
 */
package com.alvanor.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alvanor.app.data.local.entity.CampaignEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CampaignDao {
    /**
     * Ids are strings, so they sort as text: with ids "9" and "10", this descending order puts "9"
     * first.
     */
    @Query("SELECT * FROM campaigns WHERE ownerUserId = :ownerUserId ORDER BY id DESC")
    fun observeByOwner(ownerUserId: String): Flow<List<CampaignEntity>>

    /**
     * Matches only the exact text 'ATIVA', the CampaignStatus name that createCampaign and
     * resumeCampaign write.
     */
    @Query("SELECT * FROM campaigns WHERE status = 'ATIVA' ORDER BY id DESC")
    fun observeActive(): Flow<List<CampaignEntity>>

    @Query("SELECT * FROM campaigns WHERE id = :id LIMIT 1")
    suspend fun getById(id: String): CampaignEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(campaign: CampaignEntity)

    /**
     * The increment runs inside SQL, so each call adds exactly one without reading the row first;
     * an unknown id matches no row and changes nothing.
     */
    @Query("UPDATE campaigns SET impressions = impressions + 1 WHERE id = :id")
    suspend fun applyImpression(id: String)

    /**
     * Any string is stored as given.
     */
    @Query("UPDATE campaigns SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: String, status: String)
}
