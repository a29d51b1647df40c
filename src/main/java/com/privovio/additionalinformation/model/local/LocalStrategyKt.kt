@file:JvmName("LocalStrategyKt")

package com.privovio.additionalinformation.model.local

//region LocalStrategy Object 在 Room 內 Table 配置
const val ADDITION_LOCAL_CACHE_STRATEGY_TABLE_NAME = "addition_cache_strategies"

/**
 * 最外層主鍵，同時也得知這一是什麼附加資訊類型
 */
const val ADDITION_STRATEGY_TYPE_COLUMN_INFO_NAME = "addition_type"

/**
 * 本地資料庫中這一類型附加資訊快取到期時間
 */
const val ADDITION_STRATEGY_CACHE_EXPIRED_TIME_COLUMN_INFO_NAME = "cache_expired_time"

/**
 * 附加資訊版本
 */
const val ADDITION_STRATEGY_VERSION_COLUMN_INFO_NAME = "version"
//endregion
