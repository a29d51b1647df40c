@file:JvmName("AdditionCacheKt")

package com.privovio.additionalinformation.model.local

//region Addition Cache data 在 Room 中的設定
const val ADDITION_CACHE_DATA_TABLE_NAME = "addition_caches"

/**
 * 最外層 PrimaryKey
 */
const val ADDITION_CACHE_ID_COLUMN_INFO_NAME = "id"

/**
 * 附加資訊類型 ex: news
 */
const val ADDITION_CACHE_DATA_TYPE_COLUMN_INFO_NAME = "addition_type"

/**
 * 附加資訊版本 ex: 1
 */
const val ADDITION_CACHE_VERSION_COLUMN_INFO_NAME = "version"

/**
 * 快取實際內容 (已將 stringification，因為無法將非基本型別存入 Room)
 */
const val ADDITION_CACHE_VALUE_COLUMN_INFO_NAME = "value"

/**
 * 快取資料到期時間
 */
const val ADDITION_CACHE_TIME_STAMP_COLUMN_INFO_NAME = "expired_time_stamp"

/**
 * 排序時的比較基準
 */
const val ADDITION_CACHE_COMPARISON_COLUMN_INFO_NAME = "comparison"
//endregion
