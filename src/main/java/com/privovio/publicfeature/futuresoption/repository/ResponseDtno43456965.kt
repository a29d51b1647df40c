/*
 * Holds one dated row of a JSON response, which Gson fills by matching each SerializedName key to
 * the property beneath it.
 */
package com.privovio.publicfeature.futuresoption.repository

import com.google.gson.annotations.SerializedName

/**
 * Every value, including the date and the ratio fields, is kept as a String, so callers must parse
 * it before doing arithmetic, comparing or sorting; other code reads the Kotlin property names,
 * while only Gson uses the JSON keys.
 */
data class ResponseDtno43456965(
    @SerializedName("日期")
    val date: String,
    @SerializedName("台指期_淨部位")
    val openInterest: String,
    @SerializedName("台指期_外資淨部位")
    val foreignInvestmentOpenInterest: String,
    @SerializedName("台指期_投信淨部位")
    val investmentBankOpenInterest: String,
    @SerializedName("台指期_自營淨部位")
    val dealerOpenInterest: String,
    @SerializedName("台指期_前十大淨部位")
    val topTenOpenInterest: String,
    @SerializedName("台指期_前十大特定人淨部位")
    val specialLegalOpenInterest: String,
    @SerializedName("小台指期_散戶淨部位")
    val retailInvestorOpenInterest: String,
    @SerializedName("台指權_外資淨部位")
    val foreignInvestmentOption: String,
    @SerializedName("台指權_投信淨部位")
    val investmentBankOption: String,
    @SerializedName("台指權_自營淨部位")
    val dealerOption: String,
    @SerializedName("PCRatio")
    val pCRatioOption: String,
    @SerializedName("VIX")
    val vix: String
)
