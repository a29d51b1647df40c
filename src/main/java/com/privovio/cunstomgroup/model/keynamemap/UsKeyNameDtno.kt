/*
 * Gson row shape for the US key-name response, with fields bound to Chinese column names;
 * GetKeyNameMap drops rows whose key is null.
 */
package com.privovio.cunstomgroup.model.keynamemap

import com.google.gson.annotations.SerializedName

internal data class UsKeyNameDtno(
    /**
     * 代號,證券代號
     */
    @SerializedName("代號")
    val commKey: String?,

    /**
     * 名稱,證券名稱
     */
    @SerializedName("名稱")
    val commName: String?,

    /**
     * 收盤價
     */
    @SerializedName("收盤價")
    val closePrice: String?,
)
