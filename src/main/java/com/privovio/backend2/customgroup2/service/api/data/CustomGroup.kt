package com.privovio.backend2.customgroup2.service.api.data

import com.google.gson.annotations.SerializedName

/**
 * A member's custom group as the server keeps it.
 *
 * @property id the group's number (docNo)
 * @property docName the group's name
 * @property docMarketType the kind of targets the group holds
 * @property stockList the targets' codes, in the member's order
 */
data class CustomGroup(
    @SerializedName("id")
    val id: String,
    @SerializedName("docName")
    val docName: String,
    @SerializedName("docMarketType")
    val docMarketType: DocMarketType,
    @SerializedName("stockList")
    val stockList: List<String>
)

/** The kind of targets a group holds, as the server names it. */
enum class DocMarketType {
    @SerializedName("All")
    All,
    @SerializedName("Stock")
    Stock,
    @SerializedName("Broker")
    Broker,
    @SerializedName("Warrant")
    Warrant,
    @SerializedName("UsaStock")
    UsaStock,
    @SerializedName("Bond")
    Bond
}

/** The answer to creating a group: the new group's number. */
data class CreateCustomGroupResponse(
    @SerializedName("id")
    val id: String
)

/** The body of creating a group. */
data class CreateCustomGroupRequest(
    @SerializedName("docName")
    val docName: String,
    @SerializedName("docMarketType")
    val docMarketType: DocMarketType
)

/**
 * The member's group settings.
 *
 * @property customGroupOrders each group number with its position (0 first)
 */
data class UserConfiguration(
    @SerializedName("customGroupOrders")
    val customGroupOrders: Map<String, Int>?
)

/** A target found by a search. */
data class SearchStock(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("marketType")
    val marketType: MarketType?
)

/** The body of a target search. */
data class SearchStocksRequest(
    @SerializedName("queryKey")
    val queryKey: String,
    @SerializedName("marketTypes")
    val marketTypes: List<MarketType>
)
