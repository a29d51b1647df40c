package com.privovio.chipkstockholder.model.dtno

import com.privovio.chipkstockholder.model.room.CacheDatabase
import com.privovio.chipkstockholder.model.room.stockholder.StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class DtnoRepositoryImpl constructor(
    private val cacheDatabase: CacheDatabase,
    private val nowTimeGenerator: () -> Calendar,
    private val stockHolderDateStringFormat: () -> DateFormat,
    ) : DtnoRepository {

    /**
     * 轉換/塞進 database
     */
    private suspend fun mapAndInsertStockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache(
        commKey: String,
        holders: List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeople>,
        expiredTime: Long
    ): List<StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache> {
        // NonCancellable lets the mapping and insert finish even if the caller is cancelled, so
        // rows already fetched still reach the cache.
        return withContext(NonCancellable) {
            // One DateFormat is built per call and shared by every row in this batch.
            val stockHolderDateStringFormat = stockHolderDateStringFormat()
            holders.mapNotNull {
                val date = it.date
                if (date != null) {
                    val closePrice = it.closePrice

                    // 這隻股票 在該天沒有收盤價格(在該日沒有股價資料), 忽略
                    if (closePrice.isNullOrBlank()) {
                        return@mapNotNull null
                    }

                    // Missing or non-numeric counts become 0, so they never trigger the skip
                    // below; only a count of exactly 1 does.
                    val overTwoHundredStockNumberOfPeople = it.overTwoHundredStockNumberOfPeople?.toIntOrNull() ?: 0
                    val overFourHundredStockNumberOfPeople = it.overFourHundredStockNumberOfPeople?.toIntOrNull() ?: 0
                    val overSixHundredStockNumberOfPeople = it.overSixHundredStockNumberOfPeople?.toIntOrNull() ?: 0
                    val overEightHundredStockNumberOfPeople = it.overEightHundredStockNumberOfPeople?.toIntOrNull() ?: 0
                    val overThousandStockNumberOfPeople = it.overThousandStockNumberOfPeople?.toIntOrNull() ?: 0

                    // 太小張忽略(只要股點有一項是1, 代表是太小張)
                    if (overTwoHundredStockNumberOfPeople == 1 || overFourHundredStockNumberOfPeople == 1 || overSixHundredStockNumberOfPeople == 1 || overEightHundredStockNumberOfPeople == 1 || overThousandStockNumberOfPeople == 1) {
                        // Skipped if any of the five holder counts is exactly 1, e.g. counts 5, 1,
                        // 3, 0, 2 drop the row.
                        return@mapNotNull null
                    }

                    // A fresh Calendar per row keeps each row's timestamp separate; only the
                    // parsed date is applied to it.
                    val nowTimeGenerator = nowTimeGenerator()
                    // DateFormat.parse throws ParseException on text it cannot parse; the Date()
                    // fallback only covers a null result.
                    nowTimeGenerator.time = stockHolderDateStringFormat.parse(date) ?: Date()

                    val timeInMillis = nowTimeGenerator.timeInMillis

                    // The price is non-blank here but may still be non-numeric, which yields 0.0.
                    val closePriceDouble = it.closePrice?.toDoubleOrNull() ?: 0.0
                    val belowTenDepositoryRate = it.belowTenDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val belowThirtyDepositoryRate = it.belowThirtyDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val belowFiftyDepositoryRate = it.belowFiftyDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val belowHundredDepositoryRate = it.belowHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val belowTwoHundredDepositoryRate = it.belowTwoHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overTwoHundredDepositoryRate = it.overTwoHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overFourHundredDepositoryRate = it.overFourHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overSixHundredDepositoryRate = it.overSixHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overEightHundredDepositoryRate = it.overEightHundredDepositoryRate?.toDoubleOrNull() ?: 0.0
                    val overThousandDepositoryRate = it.overThousandDepositoryRate?.toDoubleOrNull() ?: 0.0
                    // Every row in the batch gets the same code and expiredTime, so they expire
                    // together.
                    StockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleCache(
                        code = commKey,
                        date = timeInMillis,
                        closePrice = closePriceDouble,
                        belowTenDepositoryRate = belowTenDepositoryRate,
                        belowThirtyDepositoryRate = belowThirtyDepositoryRate,
                        belowFiftyDepositoryRate = belowFiftyDepositoryRate,
                        belowHundredDepositoryRate = belowHundredDepositoryRate,
                        belowTwoHundredRate = belowTwoHundredDepositoryRate,
                        overTwoHundredRate = overTwoHundredDepositoryRate,
                        overFourHundredRate = overFourHundredDepositoryRate,
                        overSixHundredRate = overSixHundredDepositoryRate,
                        overEightHundredRate = overEightHundredDepositoryRate,
                        overThousandRate = overThousandDepositoryRate,
                        overTwoHundredStockNumberOfPeople = overTwoHundredStockNumberOfPeople,
                        overFourHundredStockNumberOfPeople = overFourHundredStockNumberOfPeople,
                        overSixHundredStockNumberOfPeople = overSixHundredStockNumberOfPeople,
                        overEightHundredStockNumberOfPeople = overEightHundredStockNumberOfPeople,
                        overThousandStockNumberOfPeople = overThousandStockNumberOfPeople,
                        expiredTime = expiredTime
                    )
                } else {
                    // Rows without a date are dropped.
                    null
                }
            }.apply {
                // 把得到的資料塞進 database
                if (isNotEmpty()) {
                    // Only runs when at least one row survives; the same list is returned whether
                    // or not it was inserted.
                    cacheDatabase.stockHolderAboutDateAndClosePriceAndDepositoryRateAndNumberOfPeopleDao()
                        .insert(
                            *(this.toTypedArray())
                        )
                }
            }
        }
    }
}
