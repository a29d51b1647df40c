/*
 * Gson-mapped group object that carries its customer list; each property reads the JSON key named
 * in its annotation.
 */
package com.privovio.inventorywebcrawler.data.datasource.data.masterlink.request.queryinventory

import com.google.gson.annotations.SerializedName

/**
 * The keys errcode and Errcode differ only in case: the lowercase one is read as a nullable string
 * and the capitalized one as an Int.
 */
data class Group(
    @SerializedName("id")
    val id: String = "00",  // 永遠都是 00
    @SerializedName("DefaultYN")
    val defaultYN: String,
    @SerializedName("errcode")
    val errcode_string: String?,
    @SerializedName("Errcode")
    val errcode: Int,
    @SerializedName("errmsg")
    val errmsg: String?,
    @SerializedName("GroupId")
    val groupId: String,
    @SerializedName("GroupName")
    val groupName: String,
    @SerializedName("GroupText")
    val groupText: String,
    @SerializedName("customer_info")
    val customerInfoList: List<CustomerInfo>,
)
