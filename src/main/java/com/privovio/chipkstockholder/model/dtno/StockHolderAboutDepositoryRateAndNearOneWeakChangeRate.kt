package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * 持股張數比例與最近一週增減Dtno
 *
 */
data class StockHolderAboutDepositoryRateAndNearOneWeakChangeRate(
    /**
     * 股票代號
     */
    @SerializedName("股票代號")
    val commKey: String?,

    /**
     * 股票名稱
     */
    @SerializedName("股票名稱")
    val commName: String?,

    /**
     * 100張以上佔集保比率(%)
     */
    @SerializedName("100張以上佔集保比率(%)")
    val overHundredDepositoryRate: String?,

    /**
     * 200張以上佔集保比率(%)
     */
    @SerializedName("200張以上佔集保比率(%)")
    val overTwoHundredDepositoryRate: String?,

    /**
     * 400張以上佔集保比率(%)
     */
    @SerializedName("400張以上佔集保比率(%)")
    val overFourHundredDepositoryRate: String?,

    /**
     * 600張以上佔集保比率(%)
     */
    @SerializedName("600張以上佔集保比率(%)")
    val overSixHundredDepositoryRate: String?,

    /**
     * 800張以上佔集保比率(%)
     */
    @SerializedName("800張以上佔集保比率(%)")
    val overEightHundredDepositoryRate: String?,

    /**
     * 1000張以上佔集保比率(%)
     */
    @SerializedName("1000張以上佔集保比率(%)")
    val overThousandDepositoryRate: String?,

    /**
     * 近1週100張以上增減
     */
    @SerializedName("近1週100張以上增減")
    val oneWeekOverHundredChangeRate: String?,

    /**
     * 近1週200張以上增減
     */
    @SerializedName("近1週200張以上增減")
    val oneWeekOverTwoHundredChangeRate: String?,

    /**
     * 近1週400張以上增減
     */
    @SerializedName("近1週400張以上增減")
    val oneWeekOverFourHundredChangeRate: String?,

    /**
     * 近1週600張以上增減
     */
    @SerializedName("近1週600張以上增減")
    val oneWeekOverSixHundredChangeRate: String?,

    /**
     * 近1週800張以上增減
     */
    @SerializedName("近1週800張以上增減")
    val oneWeekOverEightHundredChangeRate: String?,

    /**
     * 近1週1000張以上增減
     */
    @SerializedName("近1週1000張以上增減")
    val oneWeekOverThousandChangeRate: String?
)
