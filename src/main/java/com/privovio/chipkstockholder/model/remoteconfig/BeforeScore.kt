/*
 * Groups typed remote-config keys for a dialog: three String texts for its message and two
 * buttons, and two Long counts tied to leaving the stock page. Each object passes its key string
 * up to RemoteConfigKey.
 */
package com.privovio.chipkstockholder.model.remoteconfig

import com.privovio.remoteconfig_library.model.key.RemoteConfigKey

sealed class BeforeScore<T>(val key: String) : RemoteConfigKey<T>(key) {

    object DialogMessage : BeforeScore<String>(key = "beforeScoreMessage")

    object PositiveButton : BeforeScore<String>(key = "beforeScorePositiveButton")

    object NegativeButton : BeforeScore<String>(key = "beforeScoreNegativeButton")

    object AppReviewFirstLeavedStockPageTimes : BeforeScore<Long>(key = "appreview_FirstLeavedStockPageTimes")

    object AppReviewAfterFirstLeavedStockPageTimes : BeforeScore<Long>(key = "appreview_AfterFirstLeavedStockPageTimes")

    /**
     * Empty companion object that lets other code declare extensions on BeforeScore.Companion.
     */
    companion object
}
