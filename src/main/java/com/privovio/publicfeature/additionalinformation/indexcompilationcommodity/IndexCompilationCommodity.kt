package com.privovio.publicfeature.additionalinformation.indexcompilationcommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * @param tradeDate Trade date.
 * @param commKey Commodity key.
 * @param commNo Commodity no.
 * @param commName Commodity name.
 * @param settlementPrice Settlement price.
 * @param marketType Market type.
 * @param openTime Open time.
 * @param closeTime Close time.
 * @param commodityType Commodity type.
 */
data class IndexCompilationCommodity(
    val tradeDate: Int,
    val commKey: String,
    val commNo: Int,
    val commName: String,
    val settlementPrice: Double,
    val marketType: Int,
    val openTime: Long,
    val closeTime: Long,
    val commodityType: Int,
) : AdditionalInformation() {

    companion object {
        /**
         * Fixed string, independent of the class name, so renaming this class leaves it unchanged.
         */
        const val TYPE_NAME = "ConceptStockCommodity"
    }
}
