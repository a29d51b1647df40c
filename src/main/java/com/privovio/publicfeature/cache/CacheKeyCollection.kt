package com.privovio.publicfeature.cache

/**
 * Cache key 集合
 *
 * @property prefix Cache key 的開頭
 */
enum class CacheKeyCollection(private val prefix: String) {

    /** 所有股票清單 */
    AllStockList("asl"),

    /** 股票的狀態 */
    StockStatus("ss"),

    /**
     * These entries use their full name as prefix, so getCacheKey gives keys like
     * pf-dtno27913984_{key}.
     */
    Dtno27913984("dtno27913984"),
    Dtno27913985("dtno27913985"),
    Dtno27913986("dtno27913986"),

    Dtno29174901("dtno29174901"),

    Dtno43456965("dtno43456965");

    /**
     * 產生用來儲存 cache 用的 key
     *
     * cache key 長相
     * ex:
     * ```
     * pf-asl_{key} ( AllStockList )
     * pf-ss_{key} ( StockStatus )
     * pf-{prefix}_{key} ( otherCacheKey )
     * ```
     *
     * @param key 要串接到 cache key 後面的東西
     * @return 轉換好的 cache key
     */
    fun getCacheKey(key: String = ""): String = "$PUBLIC_FEATURE_PREFIX-${prefix}_$key"

    /**
     * Every key from getCacheKey starts with this prefix. The default empty key still leaves the
     * trailing underscore, as in pf-asl_.
     */
    companion object {

        /** prefix */
        private const val PUBLIC_FEATURE_PREFIX = "pf"
    }
}
