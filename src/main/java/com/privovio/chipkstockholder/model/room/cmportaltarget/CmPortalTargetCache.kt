/*
 * Room entity caching five string-list categories in one row, with an expiry timestamp the DAO
 * queries compare against the current time.
 */
package com.privovio.chipkstockholder.model.room.cmportaltarget

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = APP_PORTAL_TARGET_CACHE_TABLE_NAME)
data class CmPortalTargetCache(
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    val tseAndOtc: List<String>,
    val stockFutures: List<String>,
    val dayTrade: List<String>,
    val issuanceOfConvertibleBonds: List<String>,
    val issuanceOfWarrants: List<String>,
    val expiredTime: Long
)
