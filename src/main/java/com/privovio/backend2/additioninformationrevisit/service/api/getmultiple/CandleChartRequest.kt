package com.privovio.backend2.additioninformationrevisit.service.api.getmultiple

import com.google.gson.annotations.SerializedName

/**
 * 期貨K線圖request data
 *
 * @property commodity 商品代碼
 * @property minuteInterval 時間區間（分鐘）
 */
internal data class CandleChartRequest(
    @SerializedName("Commodity")
    val commodity: String,
    @SerializedName("MinuteInterval")
    val minuteInterval: Int
)
