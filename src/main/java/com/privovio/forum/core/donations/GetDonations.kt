/*
 * Builds a paginated list of donations for one article. The donation repository's getDonations
 * result is passed straight into DTODonationPagination together with the user repository, and the
 * caller gets that wrapper back as a Pagination<Donation>.
 */
package com.privovio.forum.core.donations

import com.privovio.forum.core.donations.entities.Donation
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.pagination.donations.DTODonationPagination
import com.privovio.forum.core.repositories.donations.DonationRepository
import com.privovio.forum.core.repositories.users.UserRepository

class GetDonations(
    private val userRepo: UserRepository,
    private val donationRepo: DonationRepository
) {
    suspend fun execute(articleId: Long): Pagination<Donation> {
        val pagination = donationRepo.getDonations(articleId)
        return DTODonationPagination(userRepo, pagination)
    }
}
