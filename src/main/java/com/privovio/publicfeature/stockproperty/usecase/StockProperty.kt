/*
 * Pairs a stock id with its display name and category.
 */
package com.privovio.publicfeature.stockproperty.usecase

data class StockProperty(val id: String,
                         val name: String,
                         val category: StockCategory)
