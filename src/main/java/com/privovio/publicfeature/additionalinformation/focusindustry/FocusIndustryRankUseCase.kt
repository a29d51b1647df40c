/*
 * Fetches and maintains a ranked list of focus-industry items. fetchLatest sends a JSON request
 * built from the Param through GetOtherQueryUseCase, with a one-minute cache strategy, and filters
 * the result by index compilation type when one is set. getSubscribeParam reuses the same JSON for
 * a "RankRequest" subscription. consumeEvent merges API, clear and WebSocket events into the
 * current list, then sorts it.
 */
package com.privovio.publicfeature.additionalinformation.focusindustry

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetOtherQueryUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import com.privovio.publicfeature.focusindustry.IndexCompilationType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class FocusIndustryRankUseCase(
	repository: AdditionalInformationRepository,
	expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
	dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : FocusIndustryUseCase<FocusIndustryRankUseCase.Param>(
	repository = repository,
	expiredEventManageUseCase = expiredEventManageUseCase,
	dispatcher = dispatcher
) {
    /**
     * value is delegated to the given FocusIndustryRank. count is sent as "Rank", and
     * indexCompilationType both narrows the request and filters the returned items.
     */
    class Param(
        type: FocusIndustryRank,
        val count: Int,
        val indexCompilationType: IndexCompilationType? = null
    ) : FocusIndustryType by type

    override suspend fun fetchLatest(type: Param): Result<List<FocusIndustry>> {
        val getOtherQueryUseCase = GetOtherQueryUseCase(repository)
        val result = getOtherQueryUseCase(
            FocusIndustry::class.informationKey(),
            "FocusIndustryRankRequest",
            "IEnumerable<FocusIndustry>",
            getRequestValue(type),
            emptyList(),
            CacheStrategy.Plus(1L, TimeUnit.MINUTES)
        )

        return if (result.isSuccess) {
            try {
                // Elements that are not FocusIndustry are dropped; with no indexCompilationType
                // the list is returned unfiltered.
                val items = result.getOrThrow()
                    .filterIsInstance<FocusIndustry>()
                    .let {
                        //過濾指數分類
                        if (type.indexCompilationType != null) {
                            it.filter { info ->
                                info.indexCompilationType == type.indexCompilationType.typeNumber
                            }
                        } else it
                    }
                Result.success(items)
            } catch (cause: Throwable) {
                Result.failure(cause)
            }
        } else {
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    override fun getSubscribeParam(type: Param): SubscribeParam {
        return SubscribeParam(
            listOf("RankRequest"),
            getRequestValue(type)
        )
    }

    /**
     * Example: value 2, count 10 and no compilation type give {"Type":2,"Rank":10}.
     */
    private fun getRequestValue(type: Param): String {
        return JSONObject().apply {
            put("Type", type.value)
            put("Rank", type.count)
            type.indexCompilationType?.let { put("IndexCompilationType", it.typeNumber) }
        }.toString()
    }

    /**
     * Every branch is re-sorted by timestamp descending, with ties ordered by type ascending.
     */
    override fun consumeEvent(
        type: Param,
        current: List<FocusIndustry>,
        event: FlowEvent
    ): List<FocusIndustry> {
        //依據事件來更新
        val mapped = when (event) {
            is FlowEvent.Api -> {
                //避免取到舊的資料，這邊要先去做判斷，如果新的時間比較高或相同，才更新現在的資料
                val currentTimestamp = current.firstOrNull()?.timestamp ?: 0L
                // An empty list counts as timestamp 0, so an empty current list always takes the
                // API items, and equal timestamps also replace current.
                val newTimestamp = event.items.firstOrNull()?.timestamp ?: 0L
                if (currentTimestamp <= newTimestamp) event.items
                else current
            }

            is FlowEvent.Clear -> emptyList()

            is FlowEvent.WebSocket -> {
                // Inserting the pushed item at index 0 lets distinctBy, which keeps the first
                // occurrence, replace any older entry with the same commKey.
                current.toMutableList().apply {
                    this.add(0, event.item)
                }.distinctBy { it.commKey }
            }
        }

        //進行排序
        return mapped.sortedWith(
            compareByDescending<FocusIndustry> { it.timestamp }
                .thenBy { it.type }
        )
    }
}
