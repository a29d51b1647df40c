package com.privovio.publicfeature.commodityproperty.repository

import com.google.gson.annotations.SerializedName

/**
 * 商品類別
 * @param id 股票代號
 * @param name 股票名稱
 * @param property 股票類型
 */
data class ResponseCommodityProperty(
    @SerializedName("股票代號")
    val id: String = "",
    @SerializedName("股票名稱")
    val name: String = "",
    @SerializedName("股票類型")
    val property: String = ""
)
