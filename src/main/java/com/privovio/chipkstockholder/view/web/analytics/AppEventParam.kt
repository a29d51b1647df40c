/*
 * Supplies a group of key-value pairs that an event adds to its params.
 */
package com.privovio.chipkstockholder.view.web.analytics

interface AppEventParam {
    fun pairs(): List<Pair<String, String>>
}
