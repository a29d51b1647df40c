/*
 * Supplies Focus industry entries for one FocusIndustryMark by filling in the FocusIndustryUseCase
 * hooks. fetchLatest loads the tag's entries through GetOtherQueryUseCase, and getSubscribeParam
 * keys live updates on the tag's number. consumeEvent merges each FlowEvent into the current list
 * and drops repeats. The result is kept newest first.
 */
package com.privovio.publicfeature.additionalinformation.focusindustry

import com.privovio.domain_additionalinformation.data.storage.CacheStrategy
import com.privovio.domain_additionalinformation.extension.informationKey
import com.privovio.domain_additionalinformation.repository.AdditionalInformationRepository
import com.privovio.domain_additionalinformation.usecase.GetOtherQueryUseCase
import com.privovio.publicfeature.additionalinformation.common.expired.DataSourceExpiredEventManageUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Focus 產業標籤
 */
class FocusIndustryMarkUseCase(
    repository: AdditionalInformationRepository,
    expiredEventManageUseCase: DataSourceExpiredEventManageUseCase,
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : FocusIndustryUseCase<FocusIndustryMark>(
    repository, expiredEventManageUseCase, dispatcher
) {

    override suspend fun fetchLatest(type: FocusIndustryMark): Result<List<FocusIndustry>> {
        val getOtherQueryUseCase = GetOtherQueryUseCase(repository)
        val expert = FocusIndustry::class.informationKey()
        // The request body is a JSON object with "Type" set to the mark's value, so Strong sends
        // {"Type":2309}, and the result is cached with CacheStrategy.Plus for one minute.
        return getOtherQueryUseCase(
            expert,
            FocusIndustry.MARK_REQUEST_TYPE,
            FocusIndustry.RESPONSE_TYPE,
            JSONObject().apply {
                put("Type", type.value)
            }.toString(),
            emptyList(),
            CacheStrategy.Plus(1, TimeUnit.MINUTES)
        ).mapCatching {
            // Keeps only decoded FocusIndustry items, and mapCatching turns anything thrown here
            // into a failed Result.
            it.filterIsInstance<FocusIndustry>()
        }
    }

    override fun getSubscribeParam(type: FocusIndustryMark): SubscribeParam {
        // Subscribes on the "Type" field with the mark value as text, for example "2309" for
        // Strong.
        return SubscribeParam(
            listOf("Type"),
            type.value.toString()
        )
    }

    override fun consumeEvent(
        type: FocusIndustryMark,
        current: List<FocusIndustry>,
        event: FlowEvent
    ): List<FocusIndustry> {
        return when (event) {
            is FlowEvent.Clear -> emptyList()
            is FlowEvent.Api -> {
                // API items are checked only against current, so two equal items in the same batch
                // both stay.
                val afterDiffList = event
                    .items
                    .filter { index ->
                        current.checkIsItemRepeat(index).not()
                    }
                current + afterDiffList
            }

            is FlowEvent.WebSocket -> {
                if (current.checkIsItemRepeat(event.item)) {
                    //contain，就不處理
                    current
                } else {
                    current + event.item
                }
            }
        }.sortedWith(
            //排序
            compareByDescending<FocusIndustry> {
                // Every branch is sorted, newest timestamp first; equal timestamps are ordered by
                // type, with a null type first.
                it.timestamp
            }.thenBy { index ->
                index.type
            }
        )
    }

    /**
     * The repeat key is timestamp, type and indexCompilationType only, so entries that differ only
     * in commKey or values count as the same.
     */
    private fun List<FocusIndustry>.checkIsItemRepeat(item: FocusIndustry): Boolean {
        return any { index ->
            index.timestamp == item.timestamp
                    && index.type == item.type
                    && index.indexCompilationType == item.indexCompilationType
        }
    }
}
