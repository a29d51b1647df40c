/*
 * Emits stock commodity valid-time rows for a list of commodity ids and reloads them each time the
 * expiry event source emits for StockCommodityValidTime. invoke builds the flow and
 * getStockCommodityValidTimeList does each lookup on the given dispatcher.
 */
package com.privovio.publicfeature.additionalinformation.stockcommodity

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetTargetUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * 上市櫃股票商品有效時間UseCase
 */
class StockCommodityValidTimeUseCase(
	private val repository: AdditionalInformationRepository,
	private val expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
	private val gson: Gson,
	private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) {
	/**
	 * Yields one list when collection starts, then one freshly looked-up list per expiry event.
	 */
	operator fun invoke(commodityIds: List<String>): Flow<List<StockCommodityValidTime>> {
		return expiredEventManageUseCase.invoke(StockCommodityValidTime::class)
			.map {
				getStockCommodityValidTimeList(commodityIds = commodityIds)
			}
			.onStart {
				// Emits current data at once instead of waiting for the first expiry event.
				emit(getStockCommodityValidTimeList(commodityIds = commodityIds))
			}
			.flowOn(dispatcher)
	}

	/**
	 * Ids go out as a JSON array matched on CommKey, and non-matching types are dropped. Results
	 * sort by commKey, so ids ["2330","1101"] return 1101 first.
	 */
	suspend fun getStockCommodityValidTimeList(commodityIds: List<String>): List<StockCommodityValidTime> {
		// getOrThrow rethrows a failed lookup, which ends the flow from invoke.
		return GetTargetUseCase(repository)
			.invoke(
				key = StockCommodityValidTime::class.informationKey(),
				keyNamePath = listOf("CommKey"),
				value = gson.toJson(commodityIds),
				processingSteps = emptyList(),
				strategy = CacheStrategy.Plus(1, TimeUnit.SECONDS)
			)
			.getOrThrow()
			.mapNotNull { explicitBase ->
				explicitBase as? StockCommodityValidTime
			}
			.sortedBy { explicitBase -> explicitBase.commKey }
	}
}
