/*
 * Describes a commodity by id, name and one of seven singleton categories; Unknown also tags
 * fallback entries built for unmatched ids.
 */
package com.privovio.publicfeature.commodityproperty.usecase

data class CommodityProperty(
    val id: String,
    val name: String,
    val category: Category
) {
    sealed class Category {
        object Market : Category()

        object Otc : Category()

        object EtfMarket : Category()

        object EtfOtc : Category()

        object EtnMarket: Category()
        object EtnOtc: Category()
        object Unknown : Category()
    }
}
