/*
 * Pages through members matching a keyword by offset, turning each result into a user DTO with its
 * fan count (0 if absent).
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.users.dto.Backend2SearchedUserDTO
import com.privovio.forum.core.repositories.users.dto.SearchedUserDTO

class SearchedUserPagination(
    private val forumOceanWeb: ForumOceanWeb,
    private val keyword: String,
    private val pageSize: Int = 20
) : Pagination<SearchedUserDTO> {

    private var fetched = 0

    override suspend fun next(): Result<List<SearchedUserDTO>> {
        return forumOceanWeb.searchMembers(
            keyword = keyword,
            offset = fetched,
            fetch = pageSize
        ).map { list ->
            fetched += list.size
            // Entries without a memberId are dropped after fetched has counted them, so the offset
            // follows the server's list: 20 entries with 2 missing ids give 18 DTOs and the next
            // offset 20.
            list.mapNotNull { accountSummary ->
                accountSummary.memberId?.let { id ->
                    Backend2SearchedUserDTO(
                        id = id,
                        followedCount = accountSummary.fans ?: 0
                    )
                }
            }
        }
    }
}
