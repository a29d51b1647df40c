package com.privovio.cunstomgroup.model.stockkeyanme

/**
 * A stock's key and name.
 */
data class StockKeyName(val key: String, val name: String)
