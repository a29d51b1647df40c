package com.privovio.domain_additionalinformation.data

/**
 * A row read by column name, for types configured at run time.
 */
data class AdditionalInformationValueMap(
    val valueMap: Map<String, String>
) : AdditionalInformation() {
    operator fun get(columnName: String): String? = valueMap[columnName]
}
