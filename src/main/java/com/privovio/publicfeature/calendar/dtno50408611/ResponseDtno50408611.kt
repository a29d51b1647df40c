package com.privovio.publicfeature.calendar.dtno50408611

import com.google.gson.annotations.SerializedName

/**
 * 股票事件資訊Response
 *
 * @property stockId 股票代號
 * @property stockName 股票名稱
 * @property capitalIncreaseNewSharesDate 增資新股上市日期
 * @property capitalIncreaseNewShares 增資股上市張數
 * @property capitalIncreaseNewSharesSource 增資股來源
 * @property capitalIncreaseNewSharesCategory 增資股種類
 * @property TreasuryStockDate 庫藏日期
 * @property stockRepurchaseCategory 庫藏買回種類
 * @property stockRepurchasePurpose 庫藏買回目的
 * @property repurchaseLowestPriceRange 買回區間最低價格
 * @property disposalTimeStart 處置時間起
 * @property disposalTimeEnd 處置時間迄
 * @property disposalMeasure 處置措施
 * @property shareholderMeetingDate 股東會日期
 * @property extraordinaryGeneralMeeting 臨時(常)會
 * @property annualReportDate 年報公告日
 * @property annualEps 年報EPS
 * @property declareTransferDate 申報轉讓日期
 * @property declareSheets_owned 申報張數-自有
 * @property declareSheets_reserved 申報張數-保留運用
 * @property declareSheets 申報張數
 * @property identity 身分
 * @property transferMethod 轉讓方式
 * @property stockRepurchaseTimeStart 庫藏股買回期間起
 * @property stockRepurchaseTimeEnd 庫藏股買回期間迄
 * @property declareTransferDateTwoTimes 申報轉讓日期(近第二次)
 * @property declareSheetsTwoTimes_owned 申報張數-自有(近第二次)
 * @property declareSheetsTwoTimes_reserved 申報張數-保留運用(近第二次)
 * @property declareSheetsTwoTimes 申報張數(近第二次)
 * @property identityTwoTimes 身分(近第二次)
 * @property transferMethodTwoTimes 轉讓方式(近第二次)
 */
data class ResponseDtno50408611(
    @SerializedName( "股票代號")
    val stockId: String?,
    @SerializedName( "股票名稱")
    val stockName: String?,
    @SerializedName( "增資新股上市日期")
    val capitalIncreaseNewSharesDate: String?,
    @SerializedName( "增資股上市張數")
    val capitalIncreaseNewShares: String?,
    @SerializedName( "增資股來源")
    val capitalIncreaseNewSharesSource: String?,
    @SerializedName( "增資股種類")
    val capitalIncreaseNewSharesCategory: String?,

    @SerializedName( "庫藏日期")
    val TreasuryStockDate: String?,
    @SerializedName( "庫藏買回種類")
    val stockRepurchaseCategory: String?,
    @SerializedName( "庫藏買回目的")
    val stockRepurchasePurpose: String?,
    @SerializedName( "買回區間最低價格(元)")
    val repurchaseLowestPriceRange: String?,

    @SerializedName( "處置時間起")
    val disposalTimeStart: String?,
    @SerializedName( "處置時間迄")
    val disposalTimeEnd: String?,
    @SerializedName( "處置措施")
    val disposalMeasure: String?,

    @SerializedName( "股東會日期")
    val shareholderMeetingDate: String?,
    @SerializedName( "臨時(常)會")
    val extraordinaryGeneralMeeting: String?,

    @SerializedName( "年報公告日")
    val annualReportDate: String?,
    @SerializedName( "年報EPS")
    val annualEps: String?,

    @SerializedName( "申報轉讓日期")
    val declareTransferDate: String?,
    @SerializedName( "申報張數\u2013自有")
    val declareSheets_owned: String?,
    @SerializedName( "申報張數\u2013保留運用")
    val declareSheets_reserved: String?,
    @SerializedName( "申報張數")
    val declareSheets: String?,
    @SerializedName( "身分")
    val identity: String?,
    @SerializedName( "轉讓方式")
    val transferMethod: String?,

    @SerializedName( "庫藏股買回期間起")
    val stockRepurchaseTimeStart: String?,
    @SerializedName( "庫藏股買回期間迄")
    val stockRepurchaseTimeEnd: String?,
    @SerializedName( "申報轉讓日期(近第二次)")
    val declareTransferDateTwoTimes: String?,
    @SerializedName( "申報張數\u2013自有(近第二次)")
    val declareSheetsTwoTimes_owned: String?,
    @SerializedName( "申報張數\u2013保留運用(近第二次)")
    val declareSheetsTwoTimes_reserved: String?,
    @SerializedName( "申報張數(近第二次)")
    val declareSheetsTwoTimes: String?,
    @SerializedName( "身分(近第二次)")
    val identityTwoTimes: String?,
    @SerializedName( "轉讓方式(近第二次)")
    val transferMethodTwoTimes: String?,
)
