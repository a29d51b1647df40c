package com.privovio.publicfeature.calendar

/**
 * @param stockDividend 股票股息
 */
data class UseCaseCalendarEvent(
    //股票 stockId eg.1101
    val stockId: String,
    //股票 stockName eg.台泥
    val stockName: String,
    //除權息日期
    val exRightsDividendDate: String,
    val exDividendDate: String,
    val exRightsDate: String,
    val payDate: String,
    val takeOverDate: String,
    //現金股利
    val cashDividend: Double,
    //股票股利
    val stockDividend: Double,
    //第二季除權息日期
    val exRightsDividendDateTwoSeason: String,
    val exDividendDateTwoSeason: String,
    val exRightsDateTwoSeason: String,
    val payDateTwoSeason: String,
    val takeOverDateTwoSeason: String,
    //第二季現金股利
    val cashDividendTwoSeason: Double,
    //第二季股票股利
    val stockDividendTwoSeason: Double,
    //第三季除權息日期
    val exRightsDividendDateThreeSeason: String,
    val exDividendDateThreeSeason: String,
    val exRightsDateThreeSeason: String,

    val payDateThreeSeason: String,
    val takeOverDateThreeSeason: String,
    //第三季現金股利
    val cashDividendThreeSeason: Double,
    //第三季股票股利
    val stockDividendThreeSeason: Double,
    //季度財報日
    val quarterlyReportDate: String,
    //季度稀釋EPS
    val quarterlyEps: Double,
    //面額
    val parValue: Double,
    //法人說明會時間
    val earningConferenceTimeStart: String,
    val earningConferenceTime: String,
    //法人說明會地點
    val earningConferencePlace: String,
    //法人說明會時間2
    val earningConferenceTimeStart2: String,
    val earningConferenceTime2: String,
    //法人說明會地點2
    val earningConferencePlace2: String,
    //月營收公告日
    val monthlyRevenueAnnounceDate: String,
    //上個月營收
    val monthlyConsolidatedRevenue: Double,
    //上個月營收年增率
    val monthlyConsolidatedRevenueYoyGrowth: Double,
    //上上個月營收公告日
    val monthlyRevenueAnnounceDateTwoMonth: String,
    //上上個月營收
    val monthlyConsolidatedRevenueTwoMonth: Double,
    //上上個月營收年增率
    val monthlyConsolidatedRevenueYoyGrowthTwoMonth: Double,
    //增資新股日
    val capitalIncreaseNewSharesDate: String,
    //增資數量
    val capitalIncreaseNewShares: Long,
    //增資資金來源
    val capitalIncreaseNewSharesSource: String,
    //增資類別
    val capitalIncreaseNewSharesCategory: String,
    //庫藏股日期
    val treasuryStockDate: String,
    //庫藏股類別
    val stockRepurchaseCategory: String,
    //庫藏股買回目的
    val stockRepurchasePurpose: String,
    //收購股份最低價格
    val repurchaseLowestPriceRange: Double,
    //處置期間(s)
    val disposalTimeStartDate: String,
    //處置期間(e)
    val disposalTimeEndDate: String,
    //處置措施
    val disposalMeasure: String,
    //股東會日期
    val shareholderMeetingDate: String,
    //臨時股東會日期
    val extraordinaryGeneralMeeting: String,
    //年報日期
    val annualReportDate: String,
    //年報稀釋EPS
    val annualEps: Double,
    //停止過戶日期
    val declareTransferDate: String,
    //持股
    val declareSheets_owned: Double,
    //保留
    val declareSheets_reserved: Double,
    //總共
    val declareSheets: Double,
    //股東身分
    val identity: String,
    //過戶方式
    val transferMethod: String,
    //庫藏股買賣期間(s)
    val stockRepurchaseTimeStartDate: String,
    //庫藏股買賣期間(e)
    val stockRepurchaseTimeEndDate: String,
    //停止過戶日期TwoTimes
    val declareTransferDateTwoTimes: String,
    //持股TwoTimes
    val declareSheetsTwoTimes_owned: Double,
    //保留TwoTimes
    val declareSheetsTwoTimes_reserved: Double,
    //總共TwoTimes
    val declareSheetsTwoTimes: Double,
    //股東身分TwoTimes
    val identityTwoTimes: String,
    //過戶方式TwoTimes
    val transferMethodTwoTimes: String
)
