package com.privovio.publicfeature.activity

import com.google.gson.annotations.SerializedName

/**
 * common dialog remote config data
 *
 * @property background
 * @property backgroundTapUrl
 * @property leftBtnTapUrl
 * @property rightBtnTapUrl
 * @property popupWatchPattern 跳轉策略： 0:不跳出廣告。1:天，2:單次，3:四小時
 */
data class CommonDialogRemoteData(
    @SerializedName("background") val background: String?,
    @SerializedName("backgroundTapUrl") val backgroundTapUrl: String?,
    @SerializedName("leftBtnTapUrl") val leftBtnTapUrl: String?,
    @SerializedName("rightBtnTapUrl") val rightBtnTapUrl: String?,
    @SerializedName("popupWatchPattern") val popupWatchPattern: Long?
)
