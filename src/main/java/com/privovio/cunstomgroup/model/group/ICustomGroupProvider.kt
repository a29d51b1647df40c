package com.privovio.cunstomgroup.model.group

import com.privovio.cunstomgroup.model.group.analytics.CustomGroupProviderAnalyticsListener

/**
 * 自選股管理
 *
 * 提供各種管理自選股的api.
 */
interface ICustomGroupProvider {

    /**
     * 分析事件的監聽者
     */
    var analyticsListener: CustomGroupProviderAnalyticsListener?

    /**
     * 取得目前最新的自選股資訊
     *
     * @return Result<List<[CustomGroupData]>>.
     */
    suspend fun getCustomGroupDataList(): Result<List<CustomGroupData>>

    /**
     * 取得cache的資料
     */
    fun getCacheData(): List<CustomGroupData>

    /**
     * 資料是否有變化
     */
    @Deprecated(
        message = "replace to use getVersionCode and compare with new versionCode after any operator.",
        replaceWith = ReplaceWith("getVersionCode")
    )
    /**
     * Replaced by getVersionCode: read it before an operation and compare it with the value read
     * afterwards. A different value means the data changed.
     */
    fun hasDataChange(): Boolean

    /**
     * 目前的版本號.
     * 當有動作資料產生變化會再加1
     */
    fun getVersionCode(): Int

    /**
     * 取得從服務端更新最新的自選股資訊
     * 內部會自動更新cache
     */
    suspend fun fetchCustomGroupFromServer(): Result<List<CustomGroupData>>

    /**
     * [fetchCustomGroupFromServer]
     */
    @Deprecated(message = "The operation is the same to fetchCustomGroupFromServer")
    suspend fun refreshCacheFromServer(): Result<List<CustomGroupData>>

    /**
     * 是否cache是有效的資料,不是空值
     */
    fun isCacheValid(): Boolean

    /**
     * 新增分類
     * @param docName 新增分類名稱
     */
    suspend fun addCustomGroup(docName: String): Result<List<CustomGroupData>>

    /**
     * 刪除分類
     * @param docNo 分類代號
     */
    suspend fun deleteCustomGroup(docNo: String): Result<List<CustomGroupData>>

    /**
     * 重新命名分類名稱
     * @param docNo 分類代號
     * @param newDocName 新的分類名稱
     */
    suspend fun renameCustomGroup(docNo: String, newDocName: String): Result<List<CustomGroupData>>

    /**
     * 排序分類
     * @param docNoList 重新排列後的分類代號
     */
    suspend fun sortCustomGroup(docNoList: List<String>): Result<List<CustomGroupData>>

    /**
     * 新增標的
     * @param docNo 分類代號
     * @param commKey 新增標的代號
     */
    suspend fun addStockInGroup(docNo: String, commKey: String): Result<List<CustomGroupData>>

    /**
     * 移除標的
     * @param docNo 分類代號
     * @param commKey 移除標的代號
     */
    suspend fun deleteStockInGroup(docNo: String, commKey: String): Result<List<CustomGroupData>>

    /**
     * 排序標的
     * @param docNo 分類代號
     * @param stockList 重新排列後的標的代號
     */
    suspend fun sortStockInGroup(
        docNo: String,
        stockList: List<String>
    ): Result<List<CustomGroupData>>

    /**
     * 移動至其他分類
     * @param fromNo 原本的分類代號
     * @param toNo 目標分類代號
     * @param commKey 欲移動的標的代號
     */
    suspend fun transferStockToAnotherGroup(
        fromNo: String,
        toNo: String,
        commKey: String
    ): Result<List<CustomGroupData>>

    /**
     * 加入多個標的至分類
     * @param docNo 加入分類代號
     * @param commKeyList 加入標的代號
     */
    suspend fun addStockListInGroup(
        docNo: String,
        commKeyList: List<String>
    ): Result<List<CustomGroupData>>

    /**
     * 從分類刪除多個標的
     * @param docNo 刪除分類代號
     * @param commKeyList 刪除標的代號
     */
    suspend fun deleteStockListInGroup(
        docNo: String,
        commKeyList: List<String>
    ): Result<List<CustomGroupData>>

    /**
     * 清除cache資料
     */
    suspend fun clearData()

}
