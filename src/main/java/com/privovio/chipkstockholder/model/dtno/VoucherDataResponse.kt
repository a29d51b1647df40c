package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * 資券資料
 */
data class VoucherDataResponse(
    /**
     * 日期
     */
    @SerializedName("日期")
    val date: String?,
    /**
     * 資增減
     */
    @SerializedName("資增減")
    val capitalIncreaseAndDecrease: String?,
    /**
     * 資餘
     */
    @SerializedName("資餘")
    val surplus: String?,
    /**
     * 券增減
     */
    @SerializedName("券增減")
    val voucherIncreaseOrDecrease: String?,
    /**
     * 券餘
     */
    @SerializedName("券餘")
    val couponBalance: String?,
    /**
     * 券資比
     */
    @SerializedName("券資比")
    val bondToAssetRatio: String?
)
