/*
 * Callback contract for group changes: each method receives the inputs of one change and a
 * throwable that is null when it succeeded and set when it failed, so one method covers both
 * outcomes. Only addCustomGroup takes a nullable docNo; every other id is non-null.
 */
package com.privovio.cunstomgroup.model.group.analytics

/**
 * Told of every group change the provider makes; [throwable] is null on success.
 */
interface CustomGroupProviderAnalyticsListener {
    fun addCustomGroup(docNo: String?, docName: String, throwable: Throwable?)

    fun deleteCustomGroup(docNo: String, throwable: Throwable?)

    fun renameCustomGroup(docNo: String, oldDocName: String, newDocName: String, throwable: Throwable?)

    fun addStockInGroup(docNo: String, commKey: String, throwable: Throwable?)

    fun addStockListInGroup(docNo: String, commKeyList: List<String>, throwable: Throwable?)

    fun deleteStockInGroup(docNo: String, commKey: String, throwable: Throwable?)

    fun deleteStockListInGroup(docNo: String, commKeys: List<String>, throwable: Throwable?)

    fun sortStockInGroup(docNo: String, fromCommKeys: List<String>, toCommKeys: List<String>, throwable: Throwable?)

    fun transferStockToAnotherGroup(oldDocNo: String, targetDocNo: String, commKey: String, throwable: Throwable?)
}
