/*
 * Holds one chip status entry as colour and string resource ids.
 */
package com.privovio.chipkstockholder.view.customgroup.chipstatus

data class ChipStatus(
    val infoColor: Int,
    val infoRes: Int,
    val contentRes: Int
)
