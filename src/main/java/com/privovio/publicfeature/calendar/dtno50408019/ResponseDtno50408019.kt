package com.privovio.publicfeature.calendar.dtno50408019

import com.google.gson.annotations.SerializedName

/**
 * Response Dtno50408019: a stock's earning conferences and monthly revenue announcements.
 * 股票代號->stockId
 * 股票名稱->stockName
 * 法人說明會日期->earningConferenceTimeStart
 * 法人說明會時間->earningConferenceTime
 * 法人說明會地點->earningConferencePlace
 * 法人說明會日期(近第二次)->earningConferenceTimeStart2
 * 法人說明會時間(近第二次)->earningConferenceTime2
 * 法人說明會地點(近第二次)->earningConferencePlace2
 * 月營收公告日->monthlyRevenueAnnounceDate
 * 單月合併營收->monthlyConsolidatedRevenue
 * 單月合併營收年增率->monthlyConsolidatedRevenueYoyGrowth
 * 月營收公告日(近第二月)->monthlyRevenueAnnounceDateTwoMonth
 * 單月合併營收(近第二月)->monthlyConsolidatedRevenueTwoMonth
 * 單月合併營收年增率(近第二月)->monthlyConsolidatedRevenueYoyGrowthTwoMonth
 */
data class ResponseDtno50408019(
    @SerializedName("股票代號")
    val stockId: String?,
    @SerializedName("股票名稱")
    val stockName: String?,
    @SerializedName("法人說明會日期")
    val earningConferenceTimeStart: String?,
    @SerializedName("法人說明會時間")
    val earningConferenceTime: String?,
    @SerializedName("法人說明會地點")
    val earningConferencePlace: String?,
    @SerializedName("法人說明會日期(近第二次)")
    val earningConferenceTimeStart2: String?,
    @SerializedName("法人說明會時間(近第二次)")
    val earningConferenceTime2: String?,
    @SerializedName("法人說明會地點(近第二次)")
    val earningConferencePlace2: String?,
    @SerializedName("月營收公告日")
    val monthlyRevenueAnnounceDate: String?,
    @SerializedName("單月合併營收")
    val monthlyConsolidatedRevenue: String?,
    @SerializedName("單月合併營收年增率")
    val monthlyConsolidatedRevenueYoyGrowth: String?,
    @SerializedName("月營收公告日(近第二月)")
    val monthlyRevenueAnnounceDateTwoMonth: String?,
    @SerializedName("單月合併營收(近第二月)")
    val monthlyConsolidatedRevenueTwoMonth: String?,
    @SerializedName("單月合併營收年增率(近第二月)")
    val monthlyConsolidatedRevenueYoyGrowthTwoMonth: String?
)
