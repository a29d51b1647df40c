package com.privovio.backend2.common.service.api.changeuserimage

import com.google.gson.annotations.SerializedName

/** Whether the new avatar was taken, and the path (URL) of the avatar now in use. */
data class ChangeUserImageResponse(
    @SerializedName("isSuccess") val isSuccess: Boolean?,
    @SerializedName("imagePath") val imagePath: String?
)
