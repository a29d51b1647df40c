package com.privovio.cunstomgroup.model.search.room

/**
 * Where the stocks of a list come from: Taiwan or US markets.
 */
enum class StockSourceType {
    TW,
    US
}
