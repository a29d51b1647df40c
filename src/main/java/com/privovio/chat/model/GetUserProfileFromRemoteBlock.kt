/*
 * Fetches user profiles in batches of at most userProfileLimit ids and concatenates every batch
 * that succeeds, while failed batches are skipped without error.
 */
package com.privovio.chat.model

import com.privovio.backend2.chat.service.api.getuserprofile.response.UserProfileResponseBody
import kotlin.math.ceil
import kotlin.math.min

private const val userProfileLimit = 22
/**
 * 取得使用者的個人資料
 */
suspend fun getUserProfileFromRemoteBlock(
    userIds: List<Long>,
    model: ChatRoomModel
): List<UserProfileResponseBody> {
    val finalResult = mutableListOf<UserProfileResponseBody>()
    // The batch count rounds up, so 50 ids give ceil(50/22) = 3 batches covering indices 0..21,
    // 22..43 and 44..49.
    val size = ceil(userIds.size.toDouble().div(userProfileLimit)).toInt()
    for (i in 0 until size) {
        // endIndex is inclusive and clamped to the last id, which is why subList adds 1.
        val endIndex = min(userIds.size - 1, (i + 1) * userProfileLimit - 1)
        val targetIds = userIds.subList(i * userProfileLimit, endIndex + 1)
        val result = if (targetIds.isEmpty()) {
            Result.success(emptyList())
        } else {
            model.webImpl.getTargetUserProfile(
                userIds = *targetIds.toLongArray()
            )
        }
        result.getOrNull()?.let {
            finalResult.addAll(it)
        }
    }
    return finalResult
}
