/*
 * Request body for the inventory query, sent with the ticket and group object returned at login;
 * its defaults ask for trade type A in NTD.
 */
package com.privovio.inventorywebcrawler.data.datasource.data.masterlink.request.queryinventory

import com.google.gson.annotations.SerializedName

/**
 * Only ticket and groupObj have no defaults, so they are required; showtype, currency and calcntd
 * keep fixed values unless a caller overrides them.
 */
data class QueryInventoryJson(
    // 會員查詢登入後，回傳之有效之ticket代碼。
    @SerializedName("ticket")
    val ticket: String,
    // 會員查詢登入後，回傳之group物件。
    @SerializedName("groupObj")
    val groupObj: String,
    // 需查詢之交易類別。
    @SerializedName("ttype")
    val ttype: String = "A",
    // 股票代號或交易項目業碼 ，若該欄位為空字串則顯示當下交易類別的所有資料，若輸入特定股票代碼/交易項目業碼，僅回傳該項目資料。
    @SerializedName("stock")
    val stock: String = "",
    // 交易別設定,僅在ttype為A有作用。
    @SerializedName("filterType")
    val filterType: String = "A",
    @SerializedName("showtype")
    val showtype: Int = 0,
    @SerializedName("currency")
    val currency: String = "NTD",
    @SerializedName("calcntd")
    val calcntd: String = "N"
)
