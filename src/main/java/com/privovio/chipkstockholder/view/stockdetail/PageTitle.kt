/*
 * Pairs commKey with commName as one value with data-class equality.
 */
package com.privovio.chipkstockholder.view.stockdetail

data class PageTitle(
    val commKey: String,
    val commName: String
)
