/*
 * Wraps a pagination of MemberReviewDTO records. Each next() call fetches one page, looks up all
 * of that page's authors through a single GetUsers call, and pairs each review with its user as a
 * DTOMemberReview. A failed page is returned with its original error.
 */
package com.privovio.forum.core.pagination

import com.privovio.forum.core.ratings.entities.DTOMemberReview
import com.privovio.forum.core.ratings.entities.MemberReview
import com.privovio.forum.core.repositories.ratings.dto.MemberReviewDTO
import com.privovio.forum.core.users.GetUsers

internal class DTOMemberReviewPagination(
    private val pagination: Pagination<MemberReviewDTO>,
    private val getUsers: GetUsers
) : Pagination<MemberReview> {
    override suspend fun next(): Result<List<MemberReview>> {
        return pagination.next().run {
            if (isSuccess) {
                val dtoList = getOrThrow()
                runCatching {
                    val userIds = dtoList.map { it.userId() }
                    // If the user lookup fails, this map is empty, so every review on the page is
                    // dropped and the result is a successful empty list rather than a failure. For
                    // example, ids [5, 5, 7] with only user 5 found gives two reviews.
                    val originUsers = getUsers.execute(userIds).getOrNull()?.associateBy { it.id() } ?: hashMapOf()
                    // 找不到對應使用者的評論會被略過
                    val myDTOs: List<MemberReview> = dtoList.mapNotNull { review ->
                        originUsers[review.userId()]?.let { user ->
                            DTOMemberReview(review, user)
                        }
                    }
                    myDTOs
                }
            } else {
                Result.failure(exceptionOrNull()!!)
            }
        }
    }
}
