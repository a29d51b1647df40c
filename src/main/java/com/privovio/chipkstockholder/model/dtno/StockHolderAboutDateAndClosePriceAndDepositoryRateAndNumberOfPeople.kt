/*
 * Carries one dated row of shareholding-distribution data decoded by Gson: the closing price, the
 * share of depository holdings held within each lot-count bracket, and the number of large
 * holders. Every value arrives as a nullable string, so callers must parse the numbers themselves
 * and handle null when a key is missing from the JSON.
 */
package com.privovio.chipkstockholder.model.dtno

import com.google.gson.annotations.SerializedName

/**
 * Going by the keys, the "below" thresholds (10 to 200 lots and under) and the "over" thresholds
 * (200 to 1000 lots and above) are cumulative. The brackets therefore overlap and should not be
 * summed: a 500-lot holder counts toward both the 200 and 400 fields. The rates stay in percent
 * units.
 */
data class StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeople(
    @SerializedName("日期") val date: String?,                                                      //日期
    @SerializedName("收盤價") val closePrice: String?,                                              //收盤價
    @SerializedName("10張以下佔集保比率(%)") val belowTenDepositoryRate: String?,                       //10以下佔集保比率
    @SerializedName("30張以下佔集保比率(%)") val belowThirtyDepositoryRate: String?,                    //30以下佔集保比率
    @SerializedName("50張以下佔集保比率(%)") val belowFiftyDepositoryRate: String?,                    //50以下佔集保比率
    @SerializedName("100張以下佔集保比率(%)") val belowHundredDepositoryRate: String?,                 //100以下佔集保比率
    @SerializedName("200張以下佔集保比率(%)") val belowTwoHundredDepositoryRate: String?,              //200以下佔集保比率
    @SerializedName("200張以上佔集保比率(%)") val overTwoHundredDepositoryRate: String?,               //200以上佔集保比率
    @SerializedName("400張以上佔集保比率(%)") val overFourHundredDepositoryRate: String?,              //400以上佔集保比率
    @SerializedName("600張以上佔集保比率(%)") val overSixHundredDepositoryRate: String?,               //600以上佔集保比率
    @SerializedName("800張以上佔集保比率(%)") val overEightHundredDepositoryRate: String?,              //800以上佔集保比率
    @SerializedName("1000張以上佔集保比率(%)") val overThousandDepositoryRate: String?,                 //1000以上佔集保比率
    @SerializedName("200張以上(人)") val overTwoHundredStockNumberOfPeople: String?,                    //200以上人數
    @SerializedName("400張以上(人)") val overFourHundredStockNumberOfPeople: String?,                   //400以上人數
    @SerializedName("600張以上(人)") val overSixHundredStockNumberOfPeople: String?,                   //600以上人數
    @SerializedName("800張以上(人)") val overEightHundredStockNumberOfPeople: String?,                  //800以上人數
    @SerializedName("1000張以上(人)") val overThousandStockNumberOfPeople: String?,                     //1000以上人數
)
