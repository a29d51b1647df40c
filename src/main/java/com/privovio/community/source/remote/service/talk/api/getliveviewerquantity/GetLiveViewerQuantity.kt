package com.privovio.community.source.remote.service.talk.api.getliveviewerquantity

import com.google.gson.annotations.SerializedName

/** How many members watch a live video now. */
data class GetLiveViewerQuantity(
    @SerializedName("videoUrl") val videoUrl: String? = null,
    @SerializedName("quantity") val quantity: Int? = null
)
