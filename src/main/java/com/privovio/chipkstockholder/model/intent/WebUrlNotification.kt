/*
 * Gson model whose JSON "webUrl" field maps to url, which may be null.
 */
package com.privovio.chipkstockholder.model.intent

import com.google.gson.annotations.SerializedName

data class WebUrlNotification(
    @SerializedName("webUrl")
    val url: String?
)
