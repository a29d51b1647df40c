package com.privovio.cunstomgroup.model.group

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
)
