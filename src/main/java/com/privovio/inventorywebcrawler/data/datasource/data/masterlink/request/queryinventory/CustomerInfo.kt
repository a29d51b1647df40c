package com.privovio.inventorywebcrawler.data.datasource.data.masterlink.request.queryinventory

import com.google.gson.annotations.SerializedName

/**
 * 群組中的一個客戶帳戶
 *
 * @property branchId 分公司代號
 * @property account 帳戶號碼
 * @property name 客戶名稱
 */
data class CustomerInfo(
    @SerializedName("BranchId")
    val branchId: String,
    @SerializedName("Account")
    val account: String,
    @SerializedName("Name")
    val name: String?,
)
