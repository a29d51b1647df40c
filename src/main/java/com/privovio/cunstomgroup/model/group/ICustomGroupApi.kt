package com.privovio.cunstomgroup.model.group

import com.privovio.backend2.customgroup.service.api.common.CustomGroupType
import com.privovio.cunstomgroup.model.group.vo.AddCustomGroup
import com.privovio.cunstomgroup.model.group.vo.AddStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.DeleteCustomGroup
import com.privovio.cunstomgroup.model.group.vo.DeleteStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.RenameCustomGroup
import com.privovio.cunstomgroup.model.group.vo.SortCustomGroup
import com.privovio.cunstomgroup.model.group.vo.SortStockInCustomGroup
import com.privovio.cunstomgroup.model.group.vo.TransferStockToAnotherCustomGroup

/**
 * Every operation reports failure through Result rather than throwing. The stock-level calls take
 * a whole CustomGroupData, not a single commKey, so callers build the changed group before
 * calling.
 */
interface ICustomGroupApi {

    /**
     * 取得自選股
     * @param groupType [CustomGroupType] 自選股類型
     */
    suspend fun fetchCustomGroupFromServer(groupType: CustomGroupType): Result<List<CustomGroupData>>

    /**
     * [fetchCustomGroupFromServer]
     */
    @Deprecated(message = "The operation is the same to fetchCustomGroupFromServer")
    suspend fun fetchCustomGroupRefreshCache(groupType: CustomGroupType): Result<List<CustomGroupData>>

    /**
     * 新增資料夾
     * @param groupType [CustomGroupType] 自選股類型.STOCK 和 FUTURE
     * @param docName 分類名稱
     */
    suspend fun addCustomGroup(
        groupType: CustomGroupType,
        docName: String
    ): Result<AddCustomGroup>

    /**
     * 移除資料夾
     * @param docNo 分類編號
     */
    suspend fun deleteCustomGroup(
        docNo: String
    ): Result<DeleteCustomGroup>

    /**
     *編輯資料夾
     * @param groupType [CustomGroupType] 自選股類型.STOCK 和 FUTURE
     * @param data [CustomGroupData]
     * @param newDocName 新的分類名稱
     */
    suspend fun renameCustomGroup(
        groupType: CustomGroupType,
        data: CustomGroupData,
        newDocName: String
    ): Result<RenameCustomGroup>

    /**
     * 排序資料夾
     * @param groupType [CustomGroupType] 自選股類型.STOCK 和 FUTURE
     * @param newDataList List<[CustomGroupData]>
     */
    suspend fun sortCustomGroup(
        groupType: CustomGroupType,
        newDataList: List<CustomGroupData>
    ): Result<SortCustomGroup>

    /**
     * 新增標的
     * @param groupType [CustomGroupType] 自選股類型.STOCK 和 FUTURE
     * @param newGroupData [CustomGroupData]
     */
    suspend fun addStockInGroup(
        groupType: CustomGroupType,
        newGroupData: CustomGroupData
    ): Result<AddStockInCustomGroup>

    /**
     * 移除標的
     * @param groupType [CustomGroupType] 自選股類型.STOCK 和 FUTURE
     * @param newGroupData [CustomGroupData]
     */
    suspend fun deleteStockInGroup(
        groupType: CustomGroupType,
        newGroupData: CustomGroupData
    ): Result<DeleteStockInCustomGroup>

    /**
     * 排序標的
     * @param groupType [CustomGroupType] 自選股類型.STOCK 和 FUTURE
     * @param newGroupData [CustomGroupData]
     */
    suspend fun sortStockInGroup(
        groupType: CustomGroupType,
        newGroupData: CustomGroupData
    ): Result<SortStockInCustomGroup>

    /**
     * Moves stock between two groups, both passed as whole CustomGroupData. A successful Result
     * can still carry addTaskSuccess false when the add step failed, so callers must check that
     * flag as well as isSuccess.
     */
    suspend fun transferStockToAnotherGroup(
        groupType: CustomGroupType,
        fromGroup: CustomGroupData,
        toGroup: CustomGroupData
    ): Result<TransferStockToAnotherCustomGroup>
}
