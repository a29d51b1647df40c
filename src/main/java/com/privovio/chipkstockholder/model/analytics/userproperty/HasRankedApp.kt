/*
 * Models the hasRankedApp user property as two singletons whose value is the string "true" or
 * "false".
 */
package com.privovio.chipkstockholder.model.analytics.userproperty

import com.privovio.chipkstockholder.model.analytics.UserProperty

/**
 * 是否曾經有給過 app store 評分
 */
sealed class HasRankedApp : UserProperty {

    /**
     * Both subtypes inherit this name, so only their value differs.
     */
    override val name: String
        get() = "hasRankedApp"

    object Yes : HasRankedApp() {

        override val value: String
            get() = "true"
    }

    object No : HasRankedApp() {

        override val value: String
            get() = "false"
    }

    companion object
}
