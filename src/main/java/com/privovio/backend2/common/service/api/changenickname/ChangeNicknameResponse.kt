package com.privovio.backend2.common.service.api.changenickname

import com.google.gson.annotations.SerializedName

/** Whether the nickname was taken, and the nickname now in use. */
data class ChangeNicknameResponse(
    @SerializedName("isSuccess") val isSuccess: Boolean,
    @SerializedName("nickname") val nickname: String?
)
