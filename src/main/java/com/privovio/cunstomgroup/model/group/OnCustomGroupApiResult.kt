package com.privovio.cunstomgroup.model.group

/**
 * Callbacks for custom group API calls. Fetch and cache updates carry the full group list. Each
 * edit callback reports its outcome through isSuccess. onError receives the failing API, an error
 * code and an optional cause.
 */
internal interface OnCustomGroupApiResult {

    /**
     * 錯誤處理
     * @param api 那個 api error
     * @param code error 原因
     * @param error error 訊息
     */
    fun onError(api: CustomGroupApi.API, code: CustomGroupProvider.ErrorCode, error: Throwable?)

    /**
     * 自訂類群組更新
     * @param groupData 更新過後的群組資料
     */
    fun onUpdateCustomGroupCache(groupData: List<CustomGroupData>)

    /**
     * 自從 server 下載群組資料
     * @param groupData 最新群組資料
     */
    fun onFetchCustomGroupFromServer(groupData: List<CustomGroupData>)

    /**
     * 新增群組到 server
     * @param docNo server 回應的 docNo
     * @param docName server 回應的docName
     */
    fun onAddCustomGroup(docNo: Int, docName: String)

    /**
     * 重新上傳新的群組名字
     */
    fun onRenameCustomGroup(isSuccess: Boolean, docNo: Int, newDocName: String)

    /**
     * 重新更新群組順序
     */
    fun onSortCustomGroup(isSuccess: Boolean, docNoList: List<Int>)

    /**
     * 刪除群組到 server
     */
    fun onDeleteCustomGroup(isSuccess: Boolean, docNo: Int)

    /**
     * 重新更新群組內的股票
     */
    fun onSortStockInGroup(isSuccess: Boolean, newData: CustomGroupData)

    /**
     * 新增股票進群組
     */
    fun onAddStockInGroup(isSuccess: Boolean, newData: CustomGroupData)

    /**
     * 刪除股票從群組
     */
    fun onDeleteStockInGroup(isSuccess: Boolean, newData: CustomGroupData)

    /**
     * 將群組裡面的股票移至另一組群組
     */
    fun onTransferStockToAnotherGroup(isSuccess: Boolean,
                                      fromData: CustomGroupData, toData: CustomGroupData)
}
