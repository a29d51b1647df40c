package com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.getinventory

import com.google.gson.annotations.SerializedName

/**
 * getInventory 回應
 *
 * @property success "true" 表示成功
 * @property result 庫存內容
 */
data class SinoPacGetInventoryResponseBody(
    @SerializedName("success")
    val success: String?,
    @SerializedName("result")
    val result: SinoPacGetInventoryResult?
)

data class SinoPacGetInventoryResult(
    @SerializedName("unreal_sums")
    val unrealSums: UnrealSums?
)

data class UnrealSums(
    @SerializedName("unreal_sum")
    val unrealSum: List<UnrealSum>?
)

/**
 * 一檔股票一種交易類別的未實現損益彙總
 *
 * @property stock 股票代號
 * @property ttypename 交易類別名稱
 * @property realQty 股數, 含千分位
 * @property avgprice 平均成本價, 含千分位
 * @property cost 成本, 含千分位
 */
data class UnrealSum(
    @SerializedName("stock")
    val stock: String?,
    @SerializedName("ttypename")
    val ttypename: String?,
    @SerializedName("real_qty")
    val realQty: String?,
    @SerializedName("avgprice")
    val avgprice: String?,
    @SerializedName("cost")
    val cost: String?
)
