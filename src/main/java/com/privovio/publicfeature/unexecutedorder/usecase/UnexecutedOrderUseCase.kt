/*
 * Turns a list of stock ids into a stream of snapshot lists.
 */
package com.privovio.publicfeature.unexecutedorder.usecase

import io.reactivex.Flowable

interface UnexecutedOrderUseCase {

    operator fun invoke(stockIds: List<String>): Flowable<List<UnexecutedOrder>>
}
