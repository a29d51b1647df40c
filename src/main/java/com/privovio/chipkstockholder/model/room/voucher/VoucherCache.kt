/*
 * Room entity caching a nullable voucher list per commKey, with an expiry timestamp the DAO
 * compares to a caller-given time.
 */
package com.privovio.chipkstockholder.model.room.voucher

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.chipkstockholder.model.voucher.VoucherData

const val APP_VOUCHER_TABLE_NAME = "app_voucher"

@Entity(tableName = APP_VOUCHER_TABLE_NAME)
data class VoucherCache(
    @PrimaryKey
    val commKey: String,
    val listVoucherData: List<VoucherData>?,
    val expiredTime: Long, // timestamp
)
