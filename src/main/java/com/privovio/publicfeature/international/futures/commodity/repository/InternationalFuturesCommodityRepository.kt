/*
 * Declares a Flowable source of commodity rows for the given product ids, with each emission being
 * a whole list.
 */
package com.privovio.publicfeature.international.futures.commodity.repository

import io.reactivex.Flowable

interface InternationalFuturesCommodityRepository {
    fun getData(vararg stockIds: String): Flowable<List<RepositoryInternationalFuturesCommodity>>
}
