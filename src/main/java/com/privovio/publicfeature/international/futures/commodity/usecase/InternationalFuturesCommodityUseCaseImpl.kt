package com.privovio.publicfeature.international.futures.commodity.usecase

import com.privovio.publicfeature.international.futures.commodity.repository.InternationalFuturesCommodityRepository
import io.reactivex.Flowable

class InternationalFuturesCommodityUseCaseImpl(
    private val internationalFuturesCommodityRepository: InternationalFuturesCommodityRepository
) : InternationalFuturesCommodityUseCase {
    /**
     * Ids ["B","A","B"] become ["A","B"]. The placeholders seed scan, so they are
     * emitted first and every update is merged into them.
     */
    override fun invoke(productIds: List<String>): Flowable<List<InternationalFuturesCommodity>> {
        // 留一份 Ids 那為了 merge later 用
        val childProductIds = productIds.distinct().sorted()
        // 只有代號
        val defaultValue = childProductIds.map { InternationalFuturesCommodity(productId = it) }
        // 取到資料開始
        return internationalFuturesCommodityRepository.getData(*childProductIds.toTypedArray())
            .map { repositoryInternationalFuturesCommodities ->
                repositoryInternationalFuturesCommodities.map { repositoryInternationalFuturesCommodity ->
                    InternationalFuturesCommodity(
                        productId = repositoryInternationalFuturesCommodity.productId,
                        referencePrice = repositoryInternationalFuturesCommodity.referencePrice,
                        openTime = repositoryInternationalFuturesCommodity.openTime,
                        closeTime = repositoryInternationalFuturesCommodity.closeTime
                    )
                }
            }
            // 將舊資料與新資料合併
            .scan(defaultValue) { oldCommodities, updateCommodities ->
                val newPairCommodities = oldCommodities.toMutableList()
                // scan starts from the placeholders, which are sorted by productId, so this
                // binary search always works on a sorted list.
                updateCommodities.forEach { updateCommodityItem ->
                    val index = oldCommodities.binarySearchBy(
                        key = updateCommodityItem.productId,
                        selector = InternationalFuturesCommodity::productId
                    )
                    // 代表舊股票中有該期貨, 就替換掉
                    if (index >= 0) {
                        // Ids that were not requested are dropped, so updates never grow or
                        // reorder it.
                        newPairCommodities[index] = updateCommodityItem
                    }
                }
                newPairCommodities.toList()
            }
    }
}
