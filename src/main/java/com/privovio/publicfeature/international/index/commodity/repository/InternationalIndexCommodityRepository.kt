/*
 * Contract for streaming reference data for one or more products, passed as vararg ids.
 */
package com.privovio.publicfeature.international.index.commodity.repository

import io.reactivex.Flowable

interface InternationalIndexCommodityRepository{
    fun getData(vararg stockIds: String): Flowable<List<RepositoryInternationalIndexCommodity>>
}
