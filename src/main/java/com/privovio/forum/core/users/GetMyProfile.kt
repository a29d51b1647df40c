/*
 * Fetches the current user's profile and wraps it in a DTOMyProfile with a channel id plus
 * columnist and listed flags from further repository lookups, which fall back to defaults when
 * they fail.
 */
package com.privovio.forum.core.users

import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.entities.DTOMyProfile
import com.privovio.forum.core.users.entities.MyProfile

class GetMyProfile(
    private val userRepo: UserRepository,
) {
    suspend fun execute(): Result<MyProfile> {
        val dtoProfileResult = userRepo.getMyProfile()
        return if (dtoProfileResult.isSuccess.not()) {
            Result.failure(dtoProfileResult.exceptionOrNull()!!)
        } else {
            try {
                val dtoProfile = dtoProfileResult.getOrThrow()
                val channelIdsResult =
                    GetChannelIds(userRepo).execute(listOf(dtoProfile.user.id))
                // Takes the first value of the returned id map, or -1 when the lookup failed or
                // returned an empty map.
                val channelId =
                    channelIdsResult.getOrNull()?.values?.firstOrNull() ?: -1L

                val isListedResult = userRepo.getKols()
                // A failed kol lookup counts as not listed rather than failing the whole profile.
                val isListed = isListedResult.getOrDefault(listOf()).contains(dtoProfile.user.id)

                val columnistIdsResult = userRepo.getColumnistIds()
                val isClumnist =
                    columnistIdsResult.getOrDefault(listOf()).contains(dtoProfile.user.id)

                Result.success(
                    DTOMyProfile(
                        myProfile = dtoProfile,
                        channelId = channelId,
                        isColumnist = isClumnist,
                        isListed = isListed
                    )
                )
            } catch (e: Throwable) {
                // Exceptions thrown during the extra lookups become a failed Result instead of
                // reaching the caller.
                Result.failure(e)
            }
        }
    }
}
