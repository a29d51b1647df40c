/*
 * Loads groups that match a fixed keyword, one page at a time. Each call requests pageSize results
 * from the offset fetched and wraps each group in a Backend2GroupDTO.
 */
package com.privovio.forum.core.repositories.paginations

import com.privovio.backend2.forumocean.service.ForumOceanWeb
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.groups.GroupDTO
import com.privovio.forum.core.repositories.groups.dto.Backend2GroupDTO

/**
 * 搜尋社團列表的分頁
 *
 * @property forumOceanWeb ForumOceanWeb
 * @property keyword String
 * @property pageSize Int
 * @property fetched Int
 */
class SearchGroupPagination(
    private val forumOceanWeb: ForumOceanWeb,
    private val keyword: String,
    private val pageSize: Int = 20
) : Pagination<GroupDTO> {
    /**
     * Advanced by the number of groups actually returned: pages of 20 and then 13 give an offset
     * of 33.
     */
    private var fetched = 0

    override suspend fun next(): Result<List<GroupDTO>> {
        // There is no end flag, so every call makes a request. A failure leaves fetched unchanged.
        return forumOceanWeb.getGroupsByKeyword(keyword, fetched, pageSize)
            .mapCatching {
                fetched += it.size
                it.map {
                    Backend2GroupDTO(it)
                }
            }
    }
}
