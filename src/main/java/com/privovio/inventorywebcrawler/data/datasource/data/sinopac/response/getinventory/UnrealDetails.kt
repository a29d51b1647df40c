package com.privovio.inventorywebcrawler.data.datasource.data.sinopac.response.getinventory

import com.google.gson.annotations.SerializedName

/** "unreal_details" whose "unreal_detail" is an array. */
data class UnrealDetailsArray(
    @SerializedName("unreal_detail")
    val unrealDetail: List<UnrealDetail>?
)

/** "unreal_details" whose "unreal_detail" is a single object. */
data class UnrealDetailsObject(
    @SerializedName("unreal_detail")
    val unrealDetail: UnrealDetail?
)

/**
 * 一筆未實現損益明細
 *
 * @property fee 手續費
 */
data class UnrealDetail(
    @SerializedName("fee")
    val fee: String?
)
