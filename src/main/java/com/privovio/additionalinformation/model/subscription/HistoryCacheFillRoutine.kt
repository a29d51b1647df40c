/*
 * Runs the handler's history fill for each available update parameter on the handler's operator
 * dispatcher.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.Recover
import com.privovio.additionalinformation.model.remote.UpdateParam
import kotlinx.coroutines.withContext

suspend fun fillHistoryCache(
	handler: HistoryCacheHandler,
	available: Array<UpdateParam>,
	history: SubscriptionConfiguration.Additional.History,
	receivedHistories: Recover.History,
	logs: Array<Array<UpdateParam>>
) {
	available.forEach {
		// withContext suspends until each fill returns, so fills run one at a time in array order.
		withContext(handler.operatorDispatcher) {
			handler.historyFill(
				history,
				it,
				receivedHistories
			)
		}
	}
}
