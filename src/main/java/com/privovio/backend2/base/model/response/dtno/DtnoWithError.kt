package com.privovio.backend2.base.model.response.dtno

import com.privovio.backend2.base.model.response.error.CMoneyError
import com.privovio.backend2.base.model.response.error.IWithError
import com.google.gson.annotations.SerializedName

/**
 * A data table as the server answers it, with a possible error part.
 */
class DtnoWithError(
    @SerializedName("title", alternate = ["Title"])
    val title: List<String>?,
    @SerializedName("data", alternate = ["Data"])
    val data: List<List<String>?>?
) : CMoneyError(), IWithError<DtnoData> {

    override fun toRealResponse(): DtnoData = DtnoData(title = title, data = data)
}
