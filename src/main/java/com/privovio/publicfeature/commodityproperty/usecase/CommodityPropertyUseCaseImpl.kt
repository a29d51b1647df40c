/*
 * Converts the repository's commodity list into CommodityProperty values and looks stock ids up in
 * it. getAllCommodities fetches through CommodityPropertyRepository.getData and maps each entry's
 * category one to one. Both mapOrDefault overloads call getAllCommodities and search its list.
 * When an id is absent, they substitute an Unknown-category entry named by the caller. A
 * repository failure passes through as the failed Result.
 */
package com.privovio.publicfeature.commodityproperty.usecase

import com.privovio.publicfeature.commodityproperty.repository.CommodityPropertyRepository
import com.privovio.publicfeature.commodityproperty.repository.RepositoryCommodityProperty

class CommodityPropertyUseCaseImpl(
    private val commodityPropertyRepository: CommodityPropertyRepository
) : CommodityPropertyUseCase {

    override suspend fun mapOrDefault(
        stockIds: List<String>,
        defaultMapper: (String) -> String
    ): Result<List<CommodityProperty>> {
        // One fetch serves every id in stockIds, and the output keeps the order and duplicates of
        // stockIds.
        return getAllCommodities().map { commodities ->
            val repoCommodities = stockIds.map {
                // The binary search assumes the list is sorted by id in ascending String order. A
                // miss returns a negative insertion point, which getOrNull turns into null. For
                // example, with ids [A, C], searching B returns -2, so the code builds entry B
                // named defaultMapper(B) with category Unknown.
                commodities.binarySearchBy(it) { searchIt ->
                    searchIt.id
                }.let { index ->
                    commodities.getOrNull(index)
                } ?: CommodityProperty(
                    id = it,
                    name = defaultMapper(it),
                    category = CommodityProperty.Category.Unknown
                )
            }
            repoCommodities
        }
    }

    /**
     * This is the same lookup as the list overload, with a fixed defaultName instead of a mapper.
     */
    override suspend fun mapOrDefault(stockId: String, defaultName: String): Result<CommodityProperty> {
        return getAllCommodities().map { commodities ->
            commodities.binarySearchBy(stockId) { searchIt ->
                searchIt.id
            }.let { index ->
                commodities.getOrNull(index)
            } ?: CommodityProperty(
                id = stockId,
                name = defaultName,
                category = CommodityProperty.Category.Unknown
            )
        }
    }

    override suspend fun getAllCommodities(): Result<List<CommodityProperty>> {
        // mapCatching turns an exception thrown during conversion into a failed Result instead of
        // propagating it.
        return commodityPropertyRepository.getData().mapCatching {
            it.map { repositoryCommodityProperty ->
                CommodityProperty(
                    id = repositoryCommodityProperty.id,
                    name = repositoryCommodityProperty.name,
                    category = when (repositoryCommodityProperty.category) {
                        RepositoryCommodityProperty.Category.MARKET -> CommodityProperty.Category.Market
                        RepositoryCommodityProperty.Category.ETF_MARKET -> CommodityProperty.Category.EtfMarket
                        RepositoryCommodityProperty.Category.ETF_OTC -> CommodityProperty.Category.EtfOtc
                        RepositoryCommodityProperty.Category.ETN_MARKET -> CommodityProperty.Category.EtnMarket
                        RepositoryCommodityProperty.Category.ETN_OTC -> CommodityProperty.Category.EtnOtc
                        RepositoryCommodityProperty.Category.OTC -> CommodityProperty.Category.Otc
                        RepositoryCommodityProperty.Category.UNKNOWN -> CommodityProperty.Category.Unknown
                    }
                )
            }
        }
    }
}
