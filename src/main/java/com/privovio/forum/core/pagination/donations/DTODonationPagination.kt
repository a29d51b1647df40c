/*
 * Adapts a paging source of donation records, each holding a member id and a value, into donations
 * with resolved users. Each next call pulls one page, looks up all its members in one batch, and
 * matches them back by id.
 */
package com.privovio.forum.core.pagination.donations

import com.privovio.forum.core.donations.entities.ConstDonation
import com.privovio.forum.core.donations.entities.Donation
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.donations.dto.DonationDTO
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.DummyUser

/**
 * [Pagination] to transfer [Donation] from [original] with [DonationDTO].
 *
 * @param original A [Pagination] returns [DonationDTO], it will transfer to [Pagination] returns [Donation].
 */
class DTODonationPagination(
    private val userRepo: UserRepository,
    private val original: Pagination<DonationDTO>,
) : Pagination<Donation> {
    override suspend fun next(): Result<List<Donation>> {
        // A failed page passes through unchanged, and anything thrown inside this block becomes a
        // failed Result.
        return original.next().mapCatching { list ->
            val userList = GetUsers(userRepo).execute(list.map { it.memberId() }).getOrNull().orEmpty()
            val userMap = userList.associateBy { it.id() }
            // Output keeps the page's order and length, and any id without a matching user falls
            // back to DummyUser.
            list.map { donationDTO ->
                ConstDonation(
                    user = userMap[donationDTO.memberId()] ?: DummyUser(),
                    value = donationDTO.value()
                )
            }
        }
    }
}
