/*
 * A user attribute with a name of 1–24 characters and a value of at most 36.
 */
package com.privovio.chipkstockholder.model.analytics

import androidx.annotation.Size

interface UserProperty {
    @get:Size(min = 1, max = 24)
    val name: String

    @get:Size(max = 36)
    val value: String
}
