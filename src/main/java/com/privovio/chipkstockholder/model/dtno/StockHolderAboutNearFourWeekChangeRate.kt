package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * 籌碼K線，大戶持股比例資訊，近四週增減率
 *
 * @param commKey 股票代號
 * @param commName 股票名字
 * @param nearFourWeekHundredDepositoryChangeRate 近四週百張以上增減
 * @param nearFourWeekTwoHundredDepositoryChangeRate 近四週兩百張以上增減
 * @param nearFourWeekFourHundredDepositoryChangeRate 近四週四百張以上增減
 * @param nearFourWeekSixHundredDepositoryChangeRate 近四週六百張以上增減
 * @param nearFourWeekEightHundredDepositoryChangeRate 近四週八百張以上增減
 * @param nearFourWeekThousandDepositoryChangeRate 近四週一千張以上增減
 */
data class StockHolderAboutNearFourWeekChangeRate(
    @SerializedName("股票代號")
    val commKey: String?,
    @SerializedName("股票名稱")
    val commName: String?,
    @SerializedName("近4週100張以上增減")
    val nearFourWeekHundredDepositoryChangeRate: String?,
    @SerializedName("近4週200張以上增減")
    val nearFourWeekTwoHundredDepositoryChangeRate: String?,
    @SerializedName("近4週400張以上增減")
    val nearFourWeekFourHundredDepositoryChangeRate: String?,
    @SerializedName("近4週600張以上增減")
    val nearFourWeekSixHundredDepositoryChangeRate: String?,
    @SerializedName("近4週800張以上增減")
    val nearFourWeekEightHundredDepositoryChangeRate: String?,
    @SerializedName("近4週1000張以上增減")
    val nearFourWeekThousandDepositoryChangeRate: String?
)
