/*
 * Read-only row lookup from column objects to nullable cell strings.
 */
package com.privovio.publicfeature.additionalinformation.googlesheet

class GoogleSheetDataMap(private val dataMap: Map<GoogleSheetColumn, String?>) {

    operator fun get(key: GoogleSheetColumn): String? = dataMap[key]
}
