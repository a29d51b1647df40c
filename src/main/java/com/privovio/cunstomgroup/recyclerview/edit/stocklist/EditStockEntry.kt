package com.privovio.cunstomgroup.recyclerview.edit.stocklist

/**
 * A stock row of a group: its key, price and (once the key names are in) its name.
 */
data class EditStockEntry(
    val commKey: String,
    val price: String,
    val commName: String = ""
)
