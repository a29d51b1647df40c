package com.privovio.backend2.base.model.response.dtno

import com.google.gson.annotations.SerializedName

/**
 * A data table: the column titles and the rows, each row one text cell per title.
 */
data class DtnoData(
    @SerializedName("title", alternate = ["Title"])
    val title: List<String>?,
    @SerializedName("data", alternate = ["Data"])
    val data: List<List<String>?>?
)
