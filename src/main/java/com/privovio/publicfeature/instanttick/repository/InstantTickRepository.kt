/*
 * Contract for streaming tick lists for a set of stock ids.
 */
package com.privovio.publicfeature.instanttick.repository

import com.privovio.publicfeature.instanttick.Tick
import kotlinx.coroutines.flow.Flow

interface InstantTickRepository {
    fun getInstantTick(stockIds: List<String>): Flow<List<Tick>>
}
