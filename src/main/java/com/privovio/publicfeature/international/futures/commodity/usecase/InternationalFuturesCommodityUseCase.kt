/*
 * Declares the commodity use case, invoked like a function with product ids and returning a stream
 * of commodity lists.
 */
package com.privovio.publicfeature.international.futures.commodity.usecase

import io.reactivex.Flowable

interface InternationalFuturesCommodityUseCase {
    operator fun invoke(productIds: List<String>): Flowable<List<InternationalFuturesCommodity>>
}
