/*
 * Forwards an article donation to the donation repository, always passing the constant 1 as the
 * second argument.
 */
package com.privovio.forum.core.donations

import com.privovio.forum.core.repositories.donations.DonationRepository

class DonateArticle(
    private val repo: DonationRepository
) {
    suspend fun execute(articleId: Long): Result<Unit>{
        return repo.donateArticle(articleId, 1)
    }
}
