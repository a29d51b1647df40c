/*
 * Maps requested stock ids to a flow of commodity lists.
 */
package com.privovio.publicfeature.usacommodity

import kotlinx.coroutines.flow.Flow

interface GetUsaStockCommodityUseCase {
    operator fun invoke(commodities: List<String>): Flow<List<UsaStockCommodity>>
}
