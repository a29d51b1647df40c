package com.privovio.publicfeature.international.index.commodity.usecase

import com.privovio.publicfeature.international.index.commodity.repository.InternationalIndexCommodityRepository
import io.reactivex.Flowable

/**
 * InternationalIndexCommodityUseCase implementation.
 *
 * @param internationalIndexCommodityRepository InternationalIndexCommodity repository.
 */
class InternationalIndexCommodityUseCaseImpl(
    private val internationalIndexCommodityRepository: InternationalIndexCommodityRepository
) : InternationalIndexCommodityUseCase {
    override operator fun invoke(productIds: List<String>): Flowable<List<InternationalIndexCommodity>> {
        // Duplicates are dropped and ids keep their first order, e.g. [B, A, B] becomes [B, A].
        val distinctProductId = productIds.distinct()
        // One placeholder per id, with a NaN price and Long.MIN_VALUE times, seeds scan and is
        // emitted first.
        val initialInternationalIndexCommodityList =
            distinctProductId.map { productId -> InternationalIndexCommodity(productId) }
        return internationalIndexCommodityRepository
            .getData(*distinctProductId.toTypedArray())
            .map { repositoryInternationalIndexCommodityList ->
                repositoryInternationalIndexCommodityList.map { repositoryInternationalIndexCommodity ->
                    InternationalIndexCommodity(
                        productId = repositoryInternationalIndexCommodity.productId,
                        referencePrice = repositoryInternationalIndexCommodity.referencePrice,
                        openTime = repositoryInternationalIndexCommodity.openTime,
                        closeTime = repositoryInternationalIndexCommodity.closeTime,
                    )
                }
            }
            .scan(initialInternationalIndexCommodityList) { previousInternationalIndexCommodityList, newInternationalIndexCommodityList ->
                val replaceList = previousInternationalIndexCommodityList.toMutableList()
                // Updates overwrite matching entries by productId. Entries missing from an update
                // keep their previous value.
                newInternationalIndexCommodityList.forEach { newInternationalIndexCommodity ->
                    val index =
                        previousInternationalIndexCommodityList.indexOfFirst { it.productId == newInternationalIndexCommodity.productId }
                    // Ids that were not requested are ignored, so merging never grows the
                    // list.
                    if (index >= 0) {
                        replaceList[index] = newInternationalIndexCommodity
                    }
                }
                replaceList.toList()
            }
    }
}
