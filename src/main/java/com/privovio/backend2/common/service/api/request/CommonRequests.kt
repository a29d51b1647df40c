/*
 * Request bodies that CommonWebImpl sends, each a flat data class whose @SerializedName keys fix
 * the JSON field names Gson writes, so a property can be renamed without changing them.
 */
package com.privovio.backend2.common.service.api.request

import com.google.gson.annotations.SerializedName

data class DeviceIdentificationRequest(
    @SerializedName("firebaseToken") val firebaseToken: String,
    @SerializedName("appId") val appId: Int,
    @SerializedName("platform") val platform: Int
)

data class NicknameRequest(
    @SerializedName("nickname") val nickname: String
)

data class RssArticleClickRequest(
    @SerializedName("memberId") val memberId: Int
)

data class SerialNumberRequest(
    @SerializedName("serialNumber") val serialNumber: String
)
