/*
 * Starts history recovery for one param: with no cache status yet it first runs
 * HistoryRecoverCoroutineBlock for the target on the handler's operator dispatcher, then always
 * requests the initial page remotely.
 */
package com.privovio.additionalinformation.model.subscription

import app.model.subscription.history.coroutine.HistoryRecoverCoroutineBlock
import com.privovio.additionalinformation.model.remote.Api
import com.privovio.additionalinformation.model.remote.IHistoryParam
import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.vo.HistoryCacheStatus
import kotlinx.coroutines.withContext

suspend fun HistoryRecoverCoroutine(
    status: HistoryCacheStatus?,
    param: IHistoryParam,
    handler: HistoryCacheHandler,
    history: SubscriptionConfiguration.Additional.History,
    recover: Recover.History
) {
    // withContext suspends until the block finishes, so the remote fetch below only starts after
    // it completes.
    if (status == null) {
        val target = param.target
        withContext(
            handler.operatorDispatcher,
            HistoryRecoverCoroutineBlock(
                handler, history, target
            )
        )
    }
    // Requests recover.initCount entries with a null first argument, going through the shared
    // fetch-and-save path.
    val oq = Api.OtherQuery.History(null, recover.initCount)
    handler.fetchHistoryRemoteOtherQuery(history, param, oq)
}
