/*
 * Holds whether an avatar change succeeded and the new avatar path.
 */
package com.privovio.chipkstockholder.model.editavatar

data class ChangeAvatarResponse(
    /**
     * 是否設定成功
     */
    val isSuccess: Boolean,
    /**
     * 新的頭像路徑
     */
    val newAvatarPath: String
)
