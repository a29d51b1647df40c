/*
 * Suspends the calling coroutine for 500 milliseconds. Cancelling that coroutine ends the wait
 * early with CancellationException.
 */
package com.privovio.publicfeature.tradehistory.usecase

import com.privovio.publicfeature.additionalinformation.usastocktick.UsaStockTick
import kotlinx.coroutines.delay

/*
* 每組資料延遲500毫秒
* */
internal suspend fun delayTransactionDetail(map: Map<Long, UsaStockTick>) {
    delay(500)
}
