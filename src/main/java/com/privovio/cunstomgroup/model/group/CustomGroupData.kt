package com.privovio.cunstomgroup.model.group

import com.privovio.backend2.customgroup2.service.api.data.CustomGroup

/**
 * One custom group (watch-list).
 *
 * @property docNo the group's id
 * @property docName its name
 * @property stockList the stock keys in it, in their order
 */
data class CustomGroupData(
    val docNo: String,
    val docName: String,
    val stockList: List<String>
) {
    companion object {
        /**
         * The group the server sent, or null when it has no id. Gson may leave fields null
         * whatever their declared type, so a missing name or list becomes empty.
         */
        @JvmStatic
        fun migrate(customGroup: CustomGroup): CustomGroupData? {
            val id: String? = customGroup.id
            if (id.isNullOrBlank()) return null
            val name: String? = customGroup.docName
            val stocks: List<String?>? = customGroup.stockList
            return CustomGroupData(
                docNo = id,
                docName = name.orEmpty(),
                stockList = stocks.orEmpty().filterNotNull()
            )
        }
    }
}
