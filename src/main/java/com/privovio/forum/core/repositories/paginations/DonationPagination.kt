/*
 * Loads the donations made to one article by offset and maps each returned order info to a
 * Backend2DonationDto.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.donations.dto.Backend2DonationDto
import com.privovio.forum.core.repositories.donations.dto.DonationDTO

private const val DONATION_PAGING_SIZE = 20

internal class DonationPagination(
    private val service: ForumOceanWeb,
    private val articleId: Long,
    private val pageSize: Int = DONATION_PAGING_SIZE
) : Pagination<DonationDTO> {

    /**
     * The offset grows by the number of items actually returned, so a short page of 7 after 20
     * makes the next offset 27. There is no end flag, so requests continue past the last page.
     */
    private var fetched = 0

    override suspend fun next(): Result<List<DonationDTO>> {
        return service.getArticleDonate(
            articleId = articleId,
            offset = fetched,
            fetch = pageSize
        ).mapCatching { donationOrderInfos ->
            fetched += donationOrderInfos.size

            donationOrderInfos.map { donationOrderInfo ->
                Backend2DonationDto(
                    donationOrderInfo = donationOrderInfo
                )
            }
        }
    }
}
