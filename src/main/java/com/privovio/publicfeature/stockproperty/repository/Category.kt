/*
 * Maps stock category code strings to enum constants.
 */
package com.privovio.publicfeature.stockproperty.repository

/**
 * 股票類別
 */
enum class Category(val value: String) {
    /** 股票 */
    STOCK("1"),

    /** 股票(上櫃) */
    STOCK_OTC("2"),

    /** ETF */
    ETF("5"),

    /** ETN */
    ETN("2135");

    companion object {
        fun fromValue(value: String): Category {
            // Unmatched codes, such as "3", resolve to STOCK, so the result is never null.
            return values().find { it.value == value } ?: STOCK
        }
    }
}
