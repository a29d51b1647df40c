/*
 * A deal price is either a given numeric value or Market, which holds no price.
 */
package com.privovio.discussblock.view.singlestock

internal sealed class DealPrice {
    data class Normal(val price: Double) : DealPrice()
    object Market : DealPrice()
}
