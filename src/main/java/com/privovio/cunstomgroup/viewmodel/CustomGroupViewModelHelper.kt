package com.privovio.cunstomgroup.viewmodel

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import com.privovio.cunstomgroup.livedata.NotifyOnlyBeforeObserverMutableLiveEvent
import com.privovio.cunstomgroup.model.group.CustomGroupApi
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.cunstomgroup.model.group.exception.CustomGroupApiErrorException
import com.privovio.cunstomgroup.model.stockkeyanme.StockKeyName
import com.privovio.cunstomgroup.recyclerview.edit.stocklist.EditStockEntry

/**
 * The stock rows of every group, in group order, named from [keyNameMap] where known.
 */
internal fun buildEditEntries(
    groupData: List<CustomGroupData>,
    keyNameMap: Map<String, StockKeyName>?
): List<List<EditStockEntry>> = groupData.map { group ->
    group.stockList.map { key ->
        EditStockEntry(commKey = key, price = "-", commName = keyNameMap?.get(key)?.name.orEmpty())
    }
}

internal suspend fun LiveDataScope<List<List<EditStockEntry>>>.editEntryDataBlock(
    groupData: List<CustomGroupData>,
    viewModel: CustomGroupOperationViewModel
) {
    emit(buildEditEntries(groupData, viewModel._keyNameMap.value))
}

/**
 * Clears the shown error when it came from one of [api] (the request has since been sent again).
 */
private fun resetError(
    api: Array<out CustomGroupApi.API>,
    error: MutableLiveData<CustomGroupApiErrorException>,
    otherError: NotifyOnlyBeforeObserverMutableLiveEvent<CustomGroupApiErrorException>
) {
    if (error.value?.api in api) error.value = null
    if (otherError.value?.api in api) otherError.value = null
}

/**
 * Shows [error]: a failed fetch of the groups is the page's error; any other failed request is a
 * one-off message.
 */
private fun dealWithError(
    error: CustomGroupApiErrorException,
    errorData: MutableLiveData<CustomGroupApiErrorException>,
    otherError: NotifyOnlyBeforeObserverMutableLiveEvent<CustomGroupApiErrorException>
) {
    when (error.api) {
        CustomGroupApi.API.FetchCustomGroupFromServer,
        CustomGroupApi.API.FetchCustomGroupRefreshCache -> errorData.value = error
        else -> otherError.value = error
    }
}

internal fun CustomGroupOperationViewModel.doResetError(api: Array<out CustomGroupApi.API>) =
    resetError(api, _getCustomGroupError, _getCustomGroupOtherError)

internal fun CustomGroupOperationViewModel.doDealWithError(error: CustomGroupApiErrorException) =
    dealWithError(error, _getCustomGroupError, _getCustomGroupOtherError)
