/*
 * Converts rows to and from an AdditionalInformationValueMap by pairing each value with the column
 * name at the same position.
 */
package com.privovio.data_additionalinformation.model

import com.privovio.domain_additionalinformation.data.AdditionalInformation
import com.privovio.domain_additionalinformation.data.AdditionalInformationValueMap

/**
 * Reads a row into a map by [columnNames] (the row's values in that order).
 */
class AdditionalInformationValueMapDataParserImpl(
    private val columnNames: List<String>
) : DataParser {
    /**
     * zip stops at the shorter list; for example, columns [a,b,c] with row [1,2] give {a=1, b=2}.
     */
    override fun parse(informationRaw: List<String>): AdditionalInformation {
        return AdditionalInformationValueMap(
            columnNames.zip(informationRaw).toMap()
        )
    }

    override fun toOrigin(information: AdditionalInformation): List<String> {
        information as AdditionalInformationValueMap
        return columnNames.map { information[it] ?: "" }
    }
}
