package com.privovio.publicfeature.international.index.commodity.usecase

import io.reactivex.Flowable

/**
 * Each emitted list is a full snapshot of the requested products, not a delta.
 */
interface InternationalIndexCommodityUseCase {
    /**
     * 取得指數報價
     *
     * **排序規則**：使用初始 productIds 進行排序，productId + productId 座標是 onNext 回報資料的座標
     *
     * @param productIds List of product ids
     * @return Flowable of commodity lists.
     */
    operator fun invoke(productIds: List<String>): Flowable<List<InternationalIndexCommodity>>
}
