/*
 * Pairs a stock key with its display name, which may be empty.
 */
package com.privovio.chipkstockholder.model.stockdetail

data class CommKeyWithName(
    //股票id
    val commKey: String,
    //股票名
    val commName: String
)
