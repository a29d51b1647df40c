package com.privovio.publicfeature.calendar.dtno50408791

import com.google.gson.annotations.SerializedName

/**
 * Response Dtno50408791
 * 股票代號->stockId
 * 股票名稱->stockName
 * 除權息公告日期->exRightsDividendDate
 * 除息日->exDividendDate
 * 除權日->exRightsDate
 * 領息日期->payDate
 * 領股日期->takeOverDate
 * 現金股利合計(元)->cashDividend
 * 股票股利合計(元)->stockDividend
 * 除權息公告日期(近第二季)->exRightsDividendDateTwoSeason
 * 除息日(近第二季)->exDividendDateTwoSeason
 * 除權日(近第二季)->exRightsDateTwoSeason
 * 領息日期(近第二季)->payDateTwoSeason
 * 領股日期(近第二季)->takeOverDateTwoSeason
 * 現金股利合計(元)(近第二季)->cashDividendTwoSeason
 * 股票股利合計(元)(近第二季)->stockDividendTwoSeason
 * 除權息公告日期(近第三季)->exRightsDividendDateThreeSeason
 * 除息日(近第三季)->exDividendDateThreeSeason
 * 除權日(近第三季)->exRightsDateThreeSeason
 * 領息日期(近第三季)->payDateThreeSeason
 * 領股日期(近第三季)->takeOverDateThreeSeason
 * 現金股利合計(元)(近第三季)->cashDividendThreeSeason
 * 股票股利合計(元)(近第三季)->stockDividendThreeSeason
 * 季報公告日->quarterlyReportDate
 * 季EPS->quarterlyEps
 * 普通股每股面額(元)->parValue
 */
data class ResponseDtno50408791(
    @SerializedName("股票代號")
    val stockId: String?,
    @SerializedName("股票名稱")
    val stockName: String?,
    @SerializedName("除權息公告日期")
    val exRightsDividendDate: String?,
    @SerializedName("除息日")
    val exDividendDate: String?,
    @SerializedName("除權日")
    val exRightsDate: String?,
    @SerializedName("領息日期")
    val payDate: String?,
    @SerializedName("領股日期")
    val takeOverDate: String?,
    @SerializedName("現金股利合計(元)")
    val cashDividend: String?,
    @SerializedName("股票股利合計(元)")
    val stockDividend: String?,
    @SerializedName("除權息公告日期(近第二季)")
    val exRightsDividendDateTwoSeason: String?,
    @SerializedName("除息日(近第二季)")
    val exDividendDateTwoSeason: String?,
    @SerializedName("除權日(近第二季)")
    val exRightsDateTwoSeason: String?,
    @SerializedName("領息日期(近第二季)")
    val payDateTwoSeason: String?,
    @SerializedName("領股日期(近第二季)")
    val takeOverDateTwoSeason: String?,
    @SerializedName("現金股利合計(元)(近第二季)")
    val cashDividendTwoSeason: String?,
    @SerializedName("股票股利合計(元)(近第二季)")
    val stockDividendTwoSeason: String?,
    @SerializedName("除權息公告日期(近第三季)")
    val exRightsDividendDateThreeSeason: String?,
    @SerializedName("除息日(近第三季)")
    val exDividendDateThreeSeason: String?,
    @SerializedName("除權日(近第三季)")
    val exRightsDateThreeSeason: String?,
    @SerializedName("領息日期(近第三季)")
    val payDateThreeSeason: String?,
    @SerializedName("領股日期(近第三季)")
    val takeOverDateThreeSeason: String?,
    @SerializedName("現金股利合計(元)(近第三季)")
    val cashDividendThreeSeason: String?,
    @SerializedName("股票股利合計(元)(近第三季)")
    val stockDividendThreeSeason: String?,
    @SerializedName("季報公告日")
    val quarterlyReportDate: String?,
    @SerializedName("季EPS")
    val quarterlyEps: String?,
    @SerializedName("普通股每股面額(元)")
    val parValue: String?
)
