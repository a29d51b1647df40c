/*
 * Holds one futures and institutional-flow analysis response, which Gson fills by matching each
 * Chinese JSON key named in @SerializedName to a String property; nothing here parses or checks
 * the values.
 */
package com.privovio.publicfeature.futureindexanalysis.repository

import com.google.gson.annotations.SerializedName

/**
 * All twelve properties are non-null Strings, yet Gson sets fields by reflection, so a key absent
 * from the JSON leaves null in that property; amounts stay as text, including those whose keys are
 * marked (億).
 */
data class ResponseFutureIndexAnalysis(
    /**
     * 外資淨未平倉
     */
    @SerializedName("外資淨未平倉")
    val foreignInvestmentOpenInterest: String,
    @SerializedName("外資期貨未平倉增減")
    val foreignInvestmentOpenInterestDisparity: String,
    @SerializedName("散戶淨未平倉")
    val retailInvestorOpenInterest: String,
    @SerializedName("散戶期貨未平倉增減")
    val retailInvestorOpenInterestDisparity: String,
    /**
     * 三大法人買賣超
     */
    @SerializedName("三大法人買賣超(億)")
    val threeInvestorBuySell: String,
    @SerializedName("外資買賣超(億)")
    val foreignInvestmentBuySell: String,
    @SerializedName("投信買賣超(億)")
    val investmentBankBuySell: String,
    @SerializedName("自營商買賣超(億)")
    val dealerBuySell: String,
    @SerializedName("官股買賣超(億)")
    val governmentOwnedBuySell: String,
    /**
     * 資券變動
     */
    @SerializedName("融資變動(億)")
    val financingChange: String,
    @SerializedName("融券變動(億)")
    val securitiesLendingChange: String,
    @SerializedName("盤勢多空")
    val tendency: String
)
