/*
 * Finishes a stock transfer between groups: if the add to the target group succeeded, it writes
 * the source group back to the server and reports success; otherwise it reports an unsuccessful
 * transfer without a server call. Update errors are passed to dealTransferError.
 */
package com.privovio.cunstomgroup.model.group

import com.privovio.backend2.customgroup2.service.api.data.CustomGroup
import com.privovio.backend2.customgroup2.service.api.data.DocMarketType
import com.privovio.cunstomgroup.model.group.vo.TransferStockToAnotherCustomGroup

suspend fun CustomGroupApi.dealTransferAddSuccess(
    addTaskSuccess: Boolean,
    fromGroup: CustomGroupData,
    toGroup: CustomGroupData,
    marketType: DocMarketType
): Result<TransferStockToAnotherCustomGroup> {
    return if (addTaskSuccess) {
        // fromGroup.stockList is sent unchanged, so the server's source group takes exactly the
        // list the caller passed in.
        val group = CustomGroup(
            docNo = fromGroup.docNo,
            docName = fromGroup.docName,
            marketType = marketType,
            stocks = fromGroup.stockList
        )
        web.updateCustomGroup(group).fold(
            onSuccess = {
                Result.success(TransferStockToAnotherCustomGroup(true, fromGroup, toGroup))
            },
            onFailure = { error ->
                dealTransferError(error)
            }
        )
    } else {
        // A failed add still returns Result.success, so callers must check addTaskSuccess being
        // false to tell it apart.
        Result.success(
            TransferStockToAnotherCustomGroup(
                addTaskSuccess = false,
                fromGroup = fromGroup,
                toGroup = toGroup
            )
        )
    }
}
