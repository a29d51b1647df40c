package com.privovio.chipkstockholder.model.room.taiexhistory

/**
 * The table name for [TaiexHistoryCache]
 */
const val APP_TAIEX_HISTORY_CACHE = "app_taiex_history_cache"
