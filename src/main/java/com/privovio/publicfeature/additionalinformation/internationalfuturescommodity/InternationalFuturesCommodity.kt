/*
 * Holds a commodity id with its open and close times as an AdditionalInformation subtype, tagged
 * by a constant type name.
 */
package com.privovio.publicfeature.additionalinformation.internationalfuturescommodity

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 *  國際期貨基礎資料
 * @param id 商品id
 */
data class InternationalFuturesCommodity(
    val id: String,
    val openTime: Long,
    val closeTime: Long
) : AdditionalInformation() {

    /**
     * TYPE_NAME is a compile-time constant, so it can be used in annotations and when branches.
     */
    companion object {

        /**
         * 該子類別的[Type]
         */
        const val TYPE_NAME = "InternationalFuturesCommodity"
    }
}
