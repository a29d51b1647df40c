package com.privovio.publicfeature.commodityproperty.repository

/**
 * 股票資訊
 * @param id 股票代號
 * @param name 股票名稱
 * @param category 商品類別
 */
data class RepositoryCommodityProperty(
    val id: String,
    val name: String,
    val category: Category
) {

    /**
     * 商品類別
     * @param value 商品性質
     */
    enum class Category(val value: String) {

        /**
         * 上市
         */
        MARKET("1"),

        /**
         * 上櫃
         */
        OTC("2"),

        /**
         * ETF 上市
         */
        ETF_MARKET("A1"),

        /**
         * ETF 上櫃
         */
        ETF_OTC("A2"),

        /**
         * ETN 上市
         */
        ETN_MARKET("B1"),

        /**
         * ETN 上櫃
         */
        ETN_OTC("B2"),

        /**
         * 未知
         */
        UNKNOWN("-1");

        companion object {
            /**
             * Matching is exact and case-sensitive. Any other value, including "", maps to
             * UNKNOWN, and so does UNKNOWN's own "-1".
             */
            fun fromValue(value: String): Category {
                Category.values().forEach {
                    if (value == it.value) {
                        return it
                    }
                }
                return UNKNOWN
            }
        }
    }
}
