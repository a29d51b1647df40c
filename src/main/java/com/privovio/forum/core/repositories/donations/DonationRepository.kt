/*
 * Sends donations to articles and lists them through ForumOceanWeb, and keeps a cached article in
 * step after a donation. ForumOceanDonateRepository passes the network result through
 * backend2ExceptionParsed. It also wraps the donation pages, so failures while paging are handled
 * by ForumOceanFailurePagination. CachedDonationRepository can wrap any DonationRepository: it
 * forwards getDonations unchanged. Only when donateArticle succeeds does it replace the
 * ArticleCache entry with a view that adds the donation.
 */
package com.privovio.forum.core.repositories.donations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.articles.ArticleCache
import com.privovio.forum.core.repositories.articles.dto.ColumnContentDTO
import com.privovio.forum.core.repositories.articles.dto.WrappedArticleDTO
import com.privovio.forum.core.repositories.backend2ExceptionParsed
import com.privovio.forum.core.repositories.donations.dto.DonationDTO
import com.privovio.forum.core.repositories.paginations.DonationPagination
import com.privovio.forum.core.repositories.paginations.ForumOceanFailurePagination

/** Donations (P coins) to articles. */
interface DonationRepository {
    suspend fun donateArticle(articleId: Long, value: Int): Result<Unit>
    suspend fun getDonations(articleId: Long): Pagination<DonationDTO>
}

class ForumOceanDonateRepository(
    private val forumOcean: ForumOceanWeb
) : DonationRepository {
    override suspend fun donateArticle(articleId: Long, value: Int): Result<Unit> =
        forumOcean.createArticleDonate(articleId, value).backend2ExceptionParsed()

    /**
     * No page is fetched here; DonationPagination reads the pages for articleId as it is paged.
     */
    override suspend fun getDonations(articleId: Long): Pagination<DonationDTO> =
        ForumOceanFailurePagination(DonationPagination(forumOcean, articleId))
}

/** After a donation succeeds, the cached copy of the article counts one more donation. */
class CachedDonationRepository(
    private val repo: DonationRepository,
    private val articleCache: ArticleCache
) : DonationRepository by repo {
    override suspend fun donateArticle(articleId: Long, value: Int): Result<Unit> =
        repo.donateArticle(articleId, value).onSuccess {
            // Nothing changes when the article is not cached, and a failed donation never reaches
            // this block.
            articleCache.get(articleId)?.let { old ->
                articleCache.update(object : WrappedArticleDTO(old) {
                    override fun columnContent(): ColumnContentDTO {
                        // The values come from old on each call: 10 points and 2 donations, plus a
                        // donation of 5, read as 15 and 3.
                        val content = old.columnContent()
                        return object : ColumnContentDTO {
                            override fun rewardPoints(): Int = content.rewardPoints() + value
                            override fun donateCount(): Int = content.donateCount() + 1
                        }
                    }
                })
            }
        }
}
