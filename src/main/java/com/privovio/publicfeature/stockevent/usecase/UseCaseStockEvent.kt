/*
 * Models the kinds of event shown to the user. Each subclass fixes its own display label and
 * carries the number of days left until the event. Because the hierarchy is sealed,
 * when-expressions over it must be exhaustive, as in the use case's sort priority, so adding a
 * subclass forces those branches to be updated.
 */
package com.privovio.publicfeature.stockevent.usecase

/**
 * name is a fixed label chosen by each subclass and is never taken from repository data.
 */
sealed class UseCaseStockEvent(
    val name: String,
    val remaining: Int,
) {
    /**
     * Computed on every read: remaining 0 gives 今天 and 5 gives "5 天後"; every other value,
     * negatives included, uses the days form.
     */
    val remainingString: String
        get() {
            return when (remaining) {
                0 -> "今天"
                else -> "$remaining 天後"
            }
        }

    /**
     * 處置期間
     */
    class Disposition(remaining: Int) : UseCaseStockEvent(
        name = "處置結束",
        remaining = remaining,
    )

    /**
     * 月營收公告
     */
    class MonthlyRevenue(remaining: Int) : UseCaseStockEvent(
        name = "月營收公告",
        remaining = remaining,
    )

    /**
     * 財報公告
     */
    class FinancialStatement(remaining: Int) : UseCaseStockEvent(
        name = "財報公告",
        remaining = remaining,
    )

    /**
     * 除息
     */
    class ExcludeDividend(remaining: Int) : UseCaseStockEvent(
        name = "除息",
        remaining = remaining,
    )

    /**
     * 除權
     */
    class ExcludeRight(remaining: Int) : UseCaseStockEvent(
        name = "除權",
        remaining = remaining,
    )

    /**
     * 法說會
     */
    class InvestorConference(remaining: Int) : UseCaseStockEvent(
        name = "法說會",
        remaining = remaining,
    )

    /**
     * 股東會
     */
    class ShareholdersMeeting(remaining: Int) : UseCaseStockEvent(
        name = "股東會",
        remaining = remaining,
    )

    /**
     * 申報轉讓
     */
    class TransferRegistration(remaining: Int) : UseCaseStockEvent(
        name = "申報轉讓",
        remaining = remaining,
    )

    /**
     * 增資新股
     */
    class NewShareIssuance(remaining: Int) : UseCaseStockEvent(
        name = "增資新股",
        remaining = remaining,
    )
}
