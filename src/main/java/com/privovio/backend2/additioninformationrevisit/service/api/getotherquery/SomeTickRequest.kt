package com.privovio.backend2.additioninformationrevisit.service.api.getotherquery

import com.google.gson.annotations.SerializedName

/**
 * 最後成交回報資料request data
 *
 * @property commKey 期貨合約代號；CXFA
 * @property startSeqNo 起始交易序號
 * @property quantity 欲回補數量
 */
internal data class SomeTickRequest(
    @SerializedName("CommKey")
    val commKey: String,
    @SerializedName("StartSeqNo")
    val startSeqNo: Long,
    @SerializedName("RequiredQuantity")
    val quantity: Long
)
