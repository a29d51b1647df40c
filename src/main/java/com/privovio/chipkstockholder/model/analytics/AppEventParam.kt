/*
 * Supplies a group of event parameters as ordered string pairs.
 */
package com.privovio.chipkstockholder.model.analytics

/**
 * 應用參數
 */
interface AppEventParam {
    fun pairs(): List<Pair<String, String>>
}
