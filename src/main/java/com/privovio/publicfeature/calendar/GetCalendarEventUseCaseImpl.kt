/*
 * Builds per-stock calendar events by fetching data from three repositories for the same stock IDs
 * at the same time on the IO dispatcher, then merging the results. The disposal-shares list drives
 * the output: each of its entries becomes one UseCaseCalendarEvent, filled in with the first
 * dividend row and the first earning-conference row whose stockId matches. A failed result from
 * any repository turns the whole call into a failed Result. Missing text becomes an empty string,
 * and missing or unparseable numbers become NaN, except the new-share count, which becomes 0.
 */
package com.privovio.publicfeature.calendar

import com.privovio.publicfeature.calendar.dtno50408019.Dtno50408019Repository
import com.privovio.publicfeature.calendar.dtno50408611.Dtno50408611Repository
import com.privovio.publicfeature.calendar.dtno50408791.Dtno50408791Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * All three repositories get the same stock ID list. The disposal-shares rows supply each event's
 * stock identity and their own fields, while the other two sources only add fields to events that
 * already exist.
 */
internal class GetCalendarEventUseCaseImpl(
    private val earningConferenceRepository: Dtno50408019Repository,
    private val dividendRepository: Dtno50408791Repository,
    private val disposalSharesRepository: Dtno50408611Repository,
) : GetCalendarEventUseCase {
    /**
     * Returns success with an empty list when stockIds is empty, without calling any repository.
     * Otherwise it returns success with the merged events, or failure carrying the first
     * repository error in the order earning conference, dividend, disposal shares.
     */
    override suspend operator fun invoke(stockIds: List<String>): Result<List<UseCaseCalendarEvent>> {
        // The repository calls and the field mapping both run on the IO dispatcher, so a caller on
        // the main thread suspends instead of blocking.
        return withContext(Dispatchers.IO) {
            // runCatching turns an exception thrown by getOrThrow below into Result.failure, so
            // errors reach the caller through the return type.
            runCatching {
                // This short-circuit makes an empty input a success, not a failure, and skips
                // three pointless remote calls.
                if (stockIds.isEmpty()) {
                    listOf()
                } else {
                    // The three async blocks start together inside the withContext scope, so the
                    // total wait is about as long as the slowest call, not the sum of all three.
                    val earningConferenceDeferred = async {
                        earningConferenceRepository.getDtnoData(stockIds)
                    }

                    val dividendDeferred = async {
                        dividendRepository.getDtnoData(stockIds)
                    }

                    val disposalSharesDeferred = async {
                        disposalSharesRepository.getDtnoData(stockIds)
                    }

                    // All three requests are awaited before any failure is rethrown
                    val earningConferenceResult = earningConferenceDeferred.await()

                    val dividendResult = dividendDeferred.await()

                    val disposalSharesResult = disposalSharesDeferred.await()

                    // The getOrThrow calls run in this fixed order. If both the dividend and
                    // disposal results failed, for example, the dividend error is the one reported
                    // and the disposal error is dropped.
                    val earningConferenceList = earningConferenceResult.getOrThrow()

                    val dividendList = dividendResult.getOrThrow()

                    val disposalSharesList = disposalSharesResult.getOrThrow()

                    // The output has exactly as many events as disposalSharesList has entries. A
                    // stock found only in the dividend or earning-conference data yields no event,
                    // and a stock listed twice here yields two events.
                    disposalSharesList.map {
                        // find returns the first matching row or null, so later duplicates are
                        // ignored. Each lookup scans the whole list, so the cost grows with the
                        // product of the list sizes. A null stockId here matches dividend rows
                        // whose stockId is also null.
                        val dividend = dividendList.find { dividendInfo ->
                            dividendInfo.stockId == it.stockId
                        }

                        // The same first-match rule applies here. When no earning-conference row
                        // matches, every earning-conference field below takes its fallback value.
                        val earningConference = earningConferenceList.find { earningConference ->
                            earningConference.stockId == it.stockId
                        }

                        // Null text becomes "", and numeric text that is null or unparseable
                        // becomes Double.NaN: cashDividend "2.5" gives 2.5, while "N/A" or "1,000"
                        // gives NaN. capitalIncreaseNewShares instead parses as a Long and falls
                        // back to 0. So "12000" gives 12000, but "12.5" gives 0, which a consumer
                        // cannot tell apart from a real zero. A null stockId from the disposal row
                        // is emitted as "".
                        UseCaseCalendarEvent(
                            stockId = it.stockId.orEmpty(),
                            stockName = it.stockName.orEmpty(),
                            exRightsDividendDate = dividend?.exRightsDividendDate.orEmpty(),
                            exDividendDate = dividend?.exDividendDate.orEmpty(),
                            exRightsDate = dividend?.exRightsDate.orEmpty(),
                            payDate = dividend?.payDate.orEmpty(),
                            takeOverDate = dividend?.takeOverDate.orEmpty(),
                            cashDividend = dividend?.cashDividend?.toDoubleOrNull() ?: Double.NaN,
                            stockDividend = dividend?.stockDividend?.toDoubleOrNull() ?: Double.NaN,
                            exRightsDividendDateTwoSeason = dividend?.exRightsDividendDateTwoSeason.orEmpty(),
                            exDividendDateTwoSeason = dividend?.exDividendDateTwoSeason.orEmpty(),
                            exRightsDateTwoSeason = dividend?.exRightsDateTwoSeason.orEmpty(),
                            payDateTwoSeason = dividend?.payDateTwoSeason.orEmpty(),
                            takeOverDateTwoSeason = dividend?.takeOverDateTwoSeason.orEmpty(),
                            cashDividendTwoSeason = dividend?.cashDividendTwoSeason?.toDoubleOrNull()
                                ?: Double.NaN,
                            stockDividendTwoSeason = dividend?.stockDividendTwoSeason?.toDoubleOrNull()
                                ?: Double.NaN,
                            exRightsDividendDateThreeSeason = dividend?.exRightsDividendDateThreeSeason.orEmpty(),
                            exDividendDateThreeSeason = dividend?.exDividendDateThreeSeason.orEmpty(),
                            exRightsDateThreeSeason = dividend?.exRightsDateThreeSeason.orEmpty(),
                            payDateThreeSeason = dividend?.payDateThreeSeason.orEmpty(),
                            takeOverDateThreeSeason = dividend?.takeOverDateThreeSeason.orEmpty(),
                            cashDividendThreeSeason = dividend?.cashDividendThreeSeason?.toDoubleOrNull()
                                ?: Double.NaN,
                            stockDividendThreeSeason = dividend?.stockDividendThreeSeason?.toDoubleOrNull()
                                ?: Double.NaN,
                            quarterlyReportDate = dividend?.quarterlyReportDate.orEmpty(),
                            quarterlyEps = dividend?.quarterlyEps?.toDoubleOrNull() ?: Double.NaN,
                            parValue = dividend?.parValue?.toDoubleOrNull() ?: Double.NaN,
                            earningConferenceTimeStart = earningConference?.earningConferenceTimeStart.orEmpty(),
                            earningConferenceTime = earningConference?.earningConferenceTime.orEmpty(),
                            earningConferencePlace = earningConference?.earningConferencePlace.orEmpty(),
                            earningConferenceTimeStart2 = earningConference?.earningConferenceTimeStart2.orEmpty(),
                            earningConferenceTime2 = earningConference?.earningConferenceTime2.orEmpty(),
                            earningConferencePlace2 = earningConference?.earningConferencePlace2.orEmpty(),
                            monthlyRevenueAnnounceDate = earningConference?.monthlyRevenueAnnounceDate.orEmpty(),
                            monthlyConsolidatedRevenue = earningConference?.monthlyConsolidatedRevenue?.toDoubleOrNull()
                                ?: Double.NaN,
                            monthlyConsolidatedRevenueYoyGrowth = earningConference?.monthlyConsolidatedRevenueYoyGrowth?.toDoubleOrNull()
                                ?: Double.NaN,
                            monthlyRevenueAnnounceDateTwoMonth = earningConference?.monthlyRevenueAnnounceDateTwoMonth.orEmpty(),
                            monthlyConsolidatedRevenueTwoMonth = earningConference?.monthlyConsolidatedRevenueTwoMonth?.toDoubleOrNull()
                                ?: Double.NaN,
                            monthlyConsolidatedRevenueYoyGrowthTwoMonth = earningConference?.monthlyConsolidatedRevenueYoyGrowthTwoMonth?.toDoubleOrNull()
                                ?: Double.NaN,
                            capitalIncreaseNewSharesDate = it.capitalIncreaseNewSharesDate.orEmpty(),
                            capitalIncreaseNewShares = it.capitalIncreaseNewShares?.toLongOrNull()
                                ?: 0,
                            capitalIncreaseNewSharesSource = it.capitalIncreaseNewSharesSource.orEmpty(),
                            capitalIncreaseNewSharesCategory = it.capitalIncreaseNewSharesCategory.orEmpty(),
                            treasuryStockDate = it.TreasuryStockDate.orEmpty(),
                            stockRepurchaseCategory = it.stockRepurchaseCategory.orEmpty(),
                            stockRepurchasePurpose = it.stockRepurchasePurpose.orEmpty(),
                            repurchaseLowestPriceRange = it.repurchaseLowestPriceRange?.toDoubleOrNull()
                                ?: Double.NaN,
                            disposalTimeStartDate = it.disposalTimeStart.orEmpty(),
                            disposalTimeEndDate = it.disposalTimeEnd.orEmpty(),
                            disposalMeasure = it.disposalMeasure.orEmpty(),
                            shareholderMeetingDate = it.shareholderMeetingDate.orEmpty(),
                            extraordinaryGeneralMeeting = it.extraordinaryGeneralMeeting.orEmpty(),
                            annualReportDate = it.annualReportDate.orEmpty(),
                            annualEps = it.annualEps?.toDoubleOrNull() ?: Double.NaN,
                            declareTransferDate = it.declareTransferDate.orEmpty(),
                            declareSheets_owned = it.declareSheets_owned?.toDoubleOrNull()
                                ?: Double.NaN,
                            declareSheets_reserved = it.declareSheets_reserved?.toDoubleOrNull()
                                ?: Double.NaN,
                            declareSheets = it.declareSheets?.toDoubleOrNull() ?: Double.NaN,
                            identity = it.identity.orEmpty(),
                            transferMethod = it.transferMethod.orEmpty(),
                            stockRepurchaseTimeStartDate = it.stockRepurchaseTimeStart.orEmpty(),
                            stockRepurchaseTimeEndDate = it.stockRepurchaseTimeEnd.orEmpty(),
                            declareTransferDateTwoTimes = it.declareTransferDateTwoTimes.orEmpty(),
                            declareSheetsTwoTimes_owned = it.declareSheetsTwoTimes_owned?.toDoubleOrNull()
                                ?: Double.NaN,
                            declareSheetsTwoTimes_reserved = it.declareSheetsTwoTimes_reserved?.toDoubleOrNull()
                                ?: Double.NaN,
                            declareSheetsTwoTimes = it.declareSheetsTwoTimes?.toDoubleOrNull()
                                ?: Double.NaN,
                            identityTwoTimes = it.identityTwoTimes.orEmpty(),
                            transferMethodTwoTimes = it.transferMethodTwoTimes.orEmpty(),
                        )
                    }
                }
            }
        }
    }
}
