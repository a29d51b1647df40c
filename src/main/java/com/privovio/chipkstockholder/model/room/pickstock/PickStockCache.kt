/*
 * Room row caching a commKey per type, valid until expiredTime; Room generates id when null.
 */
package com.privovio.chipkstockholder.model.room.pickstock

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = APP_PICK_STOCK_TABLE_NAME)
data class PickStockCache(
    @PrimaryKey(autoGenerate = true) val id: Long? = null,
    val type: Long,
    val commKey: String?,
    val expiredTime: Long
)
