/*
 * Searches stocks through the backend web service and converts between the app's market-type model
 * and the service's own market-type classes in both directions. search picks weighted request
 * languages and maps the selected market types to request types. It then calls the service on the
 * compute dispatcher and maps each returned record back into a SearchResultEntry. The mapping
 * helpers pair top-level market kinds by class and subtypes by equal value, dropping whatever has
 * no counterpart.
 */
package com.privovio.cunstomgroup.model.search

import com.privovio.backend2.customgroup2.service.CustomGroup2Web
import com.privovio.core.DefaultDispatcherProvider
import com.privovio.core.DispatcherProvider
import com.privovio.cunstomgroup.model.setting.Language
import com.privovio.cunstomgroup.model.setting.MarketType
import kotlinx.coroutines.withContext

/**
 * 搜尋股票 資料來源 API
 */
class SearchApi(
    private val customGroup2Web: CustomGroup2Web,
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider
) : ISearchApi {

    /**
     * The work runs inside withContext on the compute dispatcher. The result is the service's
     * Result with its success list converted, while a failure from the service is passed on
     * unchanged.
     */
    override suspend fun search(
        queryKey: String,
        language: Language,
        marketTypes: List<MarketType>
    ): Result<List<SearchResultEntry>> = withContext(dispatcher.compute()) {
        //搜尋語系，主:備用
        val requestLanguages = when (language) {
            // English searches list en-US at weight 1.0 with zh-TW at 0.9 as the fallback. The
            // when has no else, so a new Language value needs its own branch here before this
            // compiles.
            Language.ENGLISH -> listOf(
                com.privovio.backend2.base.model.request.Language.enUs(1.0),
                com.privovio.backend2.base.model.request.Language.zhTw(0.9)
            )
            // Mirror of the English case: zh-TW is primary at 1.0 and en-US is the 0.9 fallback.
            Language.TRADITIONAL_CHINESE -> listOf(
                com.privovio.backend2.base.model.request.Language.zhTw(1.0),
                com.privovio.backend2.base.model.request.Language.enUs(0.9)
            )
        }

        // Unknown market types map to null and are dropped by mapNotNull, so a selection of
        // [Tse(...), Unknown] sends a single Tse entry.
        customGroup2Web.searchStocksByMarketTypes(
            queryKey = queryKey,
            languages = requestLanguages,
            marketType = marketTypes.mapNotNull { mapToRequestType(it) }//selected as request type
        ).mapCatching {
            // mapCatching turns any exception thrown while building entries into a failed Result
            // instead of letting it escape. A missing id or name becomes an empty string, and
            // language is the one requested rather than read from the record.
            it.map {
                SearchResultEntry(
                    stockId = it.id ?: "",
                    name = it.name ?: "",
                    language = language,
                    marketType = mapToModelMarketType(it.marketType)
                )
            }
        }
    }

    /**
     * 轉 api.data.MarketType -> MarketType
     */
    private fun mapToModelMarketType(marketType: com.privovio.backend2.customgroup2.service.api.data.MarketType?): MarketType {
        // Top-level kinds are matched by class, and within each kind, subtypes without an
        // equal-valued model counterpart are dropped. For example, a Tse carrying two subtypes,
        // one of them unmatched, comes back as a Tse with one subtype rather than as Unknown.
        return when (marketType) {
            // A null market type falls back to Unknown, and so does any service subclass not
            // listed below.
            null -> MarketType.Unknown
            is com.privovio.backend2.customgroup2.service.api.data.MarketType.Tse -> MarketType.Tse(
                marketType.types.mapNotNull { mapToModelSubType(it) }
            )
            is com.privovio.backend2.customgroup2.service.api.data.MarketType.Otc -> MarketType.Otc(
                marketType.types.mapNotNull { mapToModelSubType(it) }
            )
            is com.privovio.backend2.customgroup2.service.api.data.MarketType.Emerging -> MarketType.Emerging(
                marketType.types.mapNotNull { mapToModelSubType(it) }
            )
            is com.privovio.backend2.customgroup2.service.api.data.MarketType.UsaStock -> MarketType.UsaStock(
                marketType.types.mapNotNull { mapToModelSubType(it) }
            )
            is com.privovio.backend2.customgroup2.service.api.data.MarketType.InternationalIndex -> MarketType.InternationalIndex(
                marketType.types.mapNotNull { mapToModelSubType(it) }
            )
            else -> MarketType.Unknown
        }
    }

    /**
     * Scans the model enum's values for the first one with the same value and returns null when
     * none matches, which the caller's mapNotNull turns into removal. The overloads below do the
     * same for the other kinds.
     */
    private fun mapToModelSubType(subType: com.privovio.backend2.customgroup2.service.api.data.MarketType.Tse.TseSubType): MarketType.Tse.TseSubType? {
        return MarketType.Tse.TseSubType.values().firstOrNull { subType.value == it.value }
    }

    private fun mapToModelSubType(subType: com.privovio.backend2.customgroup2.service.api.data.MarketType.Otc.OtcSubType): MarketType.Otc.OtcSubType? {
        return MarketType.Otc.OtcSubType.values().firstOrNull { subType.value == it.value }
    }

    private fun mapToModelSubType(subType: com.privovio.backend2.customgroup2.service.api.data.MarketType.Emerging.EmergingSubType): MarketType.Emerging.EmergingSubType? {
        return MarketType.Emerging.EmergingSubType.values().firstOrNull { subType.value == it.value }
    }

    private fun mapToModelSubType(subType: com.privovio.backend2.customgroup2.service.api.data.MarketType.UsaStock.UsaStockSubType): MarketType.UsaStock.UsaStockSubType? {
        return MarketType.UsaStock.UsaStockSubType.values().firstOrNull { subType.value == it.value }
    }

    private fun mapToModelSubType(subType: com.privovio.backend2.customgroup2.service.api.data.MarketType.InternationalIndex.InternationalIndexSubType): MarketType.InternationalIndex.InternationalIndexSubType? {
        return MarketType.InternationalIndex.InternationalIndexSubType.values().firstOrNull { subType.value == it.value }
    }


    /**
     * 轉 MarketType -> api.data.MarketType
     */
    private fun mapToRequestType(marketType: MarketType): com.privovio.backend2.customgroup2.service.api.data.MarketType? {
        // Inverse of mapToModelMarketType. This when has no else, so every model MarketType
        // subclass must be handled here, with Unknown yielding null so search can filter it out.
        return when (marketType) {
            is MarketType.Tse -> com.privovio.backend2.customgroup2.service.api.data.MarketType.Tse(
                types = marketType.types.mapNotNull { mapToRequestSubType(it) }
            )
            is MarketType.Otc -> com.privovio.backend2.customgroup2.service.api.data.MarketType.Otc(
                types = marketType.types.mapNotNull { mapToRequestSubType(it) }
            )
            is MarketType.Emerging -> com.privovio.backend2.customgroup2.service.api.data.MarketType.Emerging(
                types = marketType.types.mapNotNull { mapToRequestSubType(it) }
            )
            is MarketType.UsaStock -> com.privovio.backend2.customgroup2.service.api.data.MarketType.UsaStock(
                types = marketType.types.mapNotNull { mapToRequestSubType(it) }
            )
            is MarketType.InternationalIndex -> com.privovio.backend2.customgroup2.service.api.data.MarketType.InternationalIndex(
                types = marketType.types.mapNotNull { mapToRequestSubType(it) }
            )
            is MarketType.Unknown -> null
        }
    }

    /**
     * The same value-matching scan in the request direction: it returns the first service constant
     * whose value equals the model subtype's, or null, which drops that subtype from the request.
     */
    private fun mapToRequestSubType(subType: MarketType.Tse.TseSubType): com.privovio.backend2.customgroup2.service.api.data.MarketType.Tse.TseSubType? {
        return com.privovio.backend2.customgroup2.service.api.data.MarketType.Tse.TseSubType.values().firstOrNull { subType.value == it.value }
    }

    private fun mapToRequestSubType(subType: MarketType.Otc.OtcSubType): com.privovio.backend2.customgroup2.service.api.data.MarketType.Otc.OtcSubType? {
        return com.privovio.backend2.customgroup2.service.api.data.MarketType.Otc.OtcSubType.values().firstOrNull { subType.value == it.value }
    }

    private fun mapToRequestSubType(subType: MarketType.Emerging.EmergingSubType): com.privovio.backend2.customgroup2.service.api.data.MarketType.Emerging.EmergingSubType? {
        return com.privovio.backend2.customgroup2.service.api.data.MarketType.Emerging.EmergingSubType.values().firstOrNull { subType.value == it.value }
    }

    private fun mapToRequestSubType(subType: MarketType.UsaStock.UsaStockSubType): com.privovio.backend2.customgroup2.service.api.data.MarketType.UsaStock.UsaStockSubType? {
        return com.privovio.backend2.customgroup2.service.api.data.MarketType.UsaStock.UsaStockSubType.values().firstOrNull { subType.value == it.value }
    }

    private fun mapToRequestSubType(subType: MarketType.InternationalIndex.InternationalIndexSubType): com.privovio.backend2.customgroup2.service.api.data.MarketType.InternationalIndex.InternationalIndexSubType? {
        // An unmatched subtype only shortens the request's types list, so the search still runs.
        return com.privovio.backend2.customgroup2.service.api.data.MarketType.InternationalIndex.InternationalIndexSubType.values().firstOrNull { subType.value == it.value }
    }

}
