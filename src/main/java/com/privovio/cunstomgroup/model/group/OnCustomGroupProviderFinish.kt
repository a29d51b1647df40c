/*
 * Declares the completion callbacks for custom group operations: one per operation, from
 * refreshing the group cache and fetching from the server to group and stock edits, plus a
 * separate onError. Unlike OnCustomGroupApiResult, these callbacks carry no result data, only an
 * optional CustomGroupProvider.Error.
 */
package com.privovio.cunstomgroup.model.group

/**
 * Ten operation callbacks accept a nullable Error, so a single method covers both outcomes; only
 * onError requires a non-null one.
 */
internal interface OnCustomGroupProviderFinish{
    /**
     * 獲取本機或伺服器群組
     */
    fun onUpdateCustomGroupCache(error: CustomGroupProvider.Error?)

    /**
     * 下載群組
     */
    fun onFetchCustomGroupFromServer(error: CustomGroupProvider.Error?)

    /**
     * 新增群組
     */
    fun onAddCustomGroup(error: CustomGroupProvider.Error?)

    /**
     * 重新命名群組
     */
    fun onRenameCustomGroup(error: CustomGroupProvider.Error?)

    /**
     * 重新排列群組
     */
    fun onSortCustomGroup(error: CustomGroupProvider.Error?)

    /**
     * 刪除群組
     */
    fun onDeleteCustomGroup(error: CustomGroupProvider.Error?)

    /**
     * 群組排列股票
     */
    fun onSortStockInGroup(error: CustomGroupProvider.Error?)

    /**
     * 群組新增股票
     */
    fun onAddStockInGroup(error: CustomGroupProvider.Error?)

    /**
     * 群組刪除股票
     */
    fun onDeleteStockInGroup(error: CustomGroupProvider.Error?)

    /**
     * 將群組裡面的股票移至另一組群組
     */
    fun onTransferStockToAnotherGroup(error: CustomGroupProvider.Error?)

    /**
     * 錯誤訊息
     */
    fun onError(error: CustomGroupProvider.Error)
}
