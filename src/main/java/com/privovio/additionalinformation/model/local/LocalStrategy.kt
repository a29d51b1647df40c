package com.privovio.additionalinformation.model.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar

/**
 * 儲存 Strategy(第一次前來新增附加資訊時内部設定資料)，主要用於比較快取是否過期
 * @property additionType 附加資訊類型
 * @property cacheExpiredTime 儲存中的這種附加資訊快取到期時間
 * @property version 附加資訊版本
 */
@Entity(tableName = ADDITION_LOCAL_CACHE_STRATEGY_TABLE_NAME)
data class LocalStrategy(
    @PrimaryKey
    @ColumnInfo(name = ADDITION_STRATEGY_TYPE_COLUMN_INFO_NAME)
    val additionType: String,
    @ColumnInfo(name = ADDITION_STRATEGY_CACHE_EXPIRED_TIME_COLUMN_INFO_NAME)
    val cacheExpiredTime: Calendar,
    @ColumnInfo(name = ADDITION_STRATEGY_VERSION_COLUMN_INFO_NAME)
    val version: Int
)
