/*
 * Supplies a commodity-to-tick mapping whose publisher stays open but never emits, so subscribers
 * get no ticks.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.additionalinformation.sporadicstockcommodity.SporadicStockCommodity
import com.privovio.publicfeature.instanttick.Tick
import io.reactivex.Flowable
import org.reactivestreams.Publisher

/**
 * 商品訂閱：永不發送任何資料
 */
private object CommoditySubscriptionNever :
    ((List<SporadicStockCommodity>) -> Publisher<out List<Tick>>) {
    override fun invoke(p1: List<SporadicStockCommodity>): Publisher<out List<Tick>> {
        // The commodity list is ignored; every call returns a stream with no items.
        return Flowable.never()
    }
}
