package com.privovio.publicfeature.additionalinformation.similarstock

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * A SimilarStock row; the properties follow the config's columns:
 * caption, score, 相同特徵.
 */
data class SimilarStock(
    val caption: String,
    val score: Double,
    val sameFeatures: String
) : AdditionalInformation()
