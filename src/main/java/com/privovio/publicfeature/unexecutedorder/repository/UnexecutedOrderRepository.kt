/*
 * Source of order-book snapshot streams for one or more stock ids.
 */
package com.privovio.publicfeature.unexecutedorder.repository

import io.reactivex.Flowable

interface UnexecutedOrderRepository {

    fun getData(vararg stockIds: String): Flowable<List<RepositoryUnexecutedOrder>>
}
