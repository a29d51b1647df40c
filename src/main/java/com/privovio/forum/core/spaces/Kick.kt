/*
 * Removes a member from a space through the repository, then turns only a 403 failure into the
 * nested CanNotKickException, letting callers tell a refused kick apart from other errors.
 */
package com.privovio.forum.core.spaces

import com.privovio.forum.core.FailureException
import com.privovio.forum.core.repositories.spaces.SpaceRepository

/**
 * 移出圈子
 */
internal class Kick(
    private val spaceRepository: SpaceRepository
) {

    /**
     * 无权限(403)时返回[CanNotKickException]
     * 其他结果原样返回
     *
     * @param spaceId 圈子id
     * @param memberId 欲移出的成员
     */
    suspend fun execute(spaceId: Long, memberId: Long): Result<Unit> {
        return spaceRepository.kick(spaceId = spaceId, memberId = memberId).let {
            val exception = it.exceptionOrNull()
            // A success gives null here and lands in the else branch unchanged, as do failures
            // that are not FailureException.
            when (exception) {
                is FailureException -> {
                    when (exception.code) {
                        // The 403 code is kept, and a null message becomes an empty string.
                        403 -> Result.failure(
                            CanNotKickException(
                                exception.code,
                                exception.message.orEmpty()
                            )
                        )
                        else -> {
                            it
                        }
                    }
                }
                else -> {
                    it
                }
            }
        }
    }

    class CanNotKickException(code: Int, message: String) : FailureException(code, message)

}
