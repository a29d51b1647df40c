/*
 * Turns each page of notice DTOs into Notice entities whose replacement placeholders are resolved
 * to display text. Each call to next pulls one page from the wrapped pagination. It then collects
 * the numeric ids of all MEMBER replacements across that page and loads those users in one batch.
 * Every notice on the page is then built from that shared user map. Stock and group replacements
 * are instead looked up one at a time through their repositories. A failed source page is passed
 * on as is, and an exception thrown while building a page becomes a failed Result.
 */
package com.privovio.forum.core.pagination.notice

import com.privovio.forum.core.notices.entities.DTONotice
import com.privovio.forum.core.notices.entities.DTOReplacement
import com.privovio.forum.core.notices.entities.Notice
import com.privovio.forum.core.notices.entities.NoticeType
import com.privovio.forum.core.notices.entities.Replacement
import com.privovio.forum.core.notices.entities.ReplacementType
import com.privovio.forum.core.pagination.Pagination
import com.privovio.forum.core.repositories.commodities.CommodityRepository
import com.privovio.forum.core.repositories.groups.GroupRepository
import com.privovio.forum.core.repositories.notices.dto.NoticeDTO
import com.privovio.forum.core.repositories.spaces.SpaceRepository
import com.privovio.forum.core.repositories.users.UserRepository
import com.privovio.forum.core.users.GetUsers
import com.privovio.forum.core.users.entities.User

/**
 * Holds the source pagination and the repositories used to resolve replacement values; nothing is
 * kept between pages.
 */
internal class DTONoticePagination(
    private val original: Pagination<NoticeDTO>,
    private val userRepo: UserRepository,
    private val commodityRepo: CommodityRepository,
    private val groupRepo: GroupRepository,
    private val spaceRepository: SpaceRepository
) : Pagination<Notice> {
    override suspend fun next(): Result<List<Notice>> {
        return original
            .next()
            .mapCatching { list ->
                val noticeDTOs = list
                // Values that don't parse as Long are skipped here, for example "42" yields 42
                // while "abc" is dropped.
                val replacementUserIds = noticeDTOs
                    .map { noticeDTO -> noticeDTO.replacement() }
                    .flatten()
                    .filter { replacement ->
                        replacement.replacementType() == ReplacementType.MEMBER
                    }
                    .mapNotNull { replacement ->
                        replacement
                            .value()
                            .toLongOrNull()
                    }
                // A failed batch lookup becomes an empty map, so the page still succeeds and every
                // member replacement shows empty text. The lookup runs even when the page has no
                // member replacements.
                val preloadUsers = GetUsers(
                    repo = userRepo
                )
                    .execute(memberIds = replacementUserIds)
                    .getOrNull()
                    ?.associateBy { it.id() } ?: mapOf()

                // Notices keep the order of the source page.
                noticeDTOs.map { noticeDTO ->
                    DTONotice(
                        noticeDTO = noticeDTO,
                        replacements = fetchReplacements(
                            noticeDTO = noticeDTO,
                            preloadUsers = preloadUsers
                        )
                    )
                }
            }
    }

    /**
     * Resolves the display value of every replacement of [noticeDTO]; members are looked up in
     * [preloadUsers], other types are fetched from their repositories. Failures resolve to "".
     */
    private suspend fun fetchReplacements(
        noticeDTO: NoticeDTO,
        preloadUsers: Map<Long, User>
    ): List<Replacement> {
        // Replacements keep their original order, each paired with its resolved text.
        return noticeDTO
            .replacement()
            .map { replacement ->
                val value: String = when (replacement.replacementType()) {
                    ReplacementType.NONE -> {
                        ""
                    }

                    // An unparsable value falls back to the key -1, and any miss in the map yields
                    // empty text.
                    ReplacementType.MEMBER -> {
                        val user =
                            preloadUsers[replacement.value().toLongOrNull() ?: -1]

                        user?.nickName() ?: ""
                    }

                    // The raw value is passed as the stock id without parsing, and a failed lookup
                    // or null name gives empty text.
                    ReplacementType.STOCK -> {
                        commodityRepo.getNameByStockId(replacement.value())
                            .getOrNull() ?: ""
                    }

                    ReplacementType.GROUP -> {
                        // The notice type decides whether the id names a group or a space. Other
                        // types stay empty without any repository call.
                        when (noticeDTO.type()) {
                            NoticeType.CREATE_GROUP_ARTICLE,
                            NoticeType.APPLY_GROUP,
                            NoticeType.AGREE_JOIN_GROUP,
                            NoticeType.JOIN_GROUP -> {
                                // A non-numeric value falls back to 0 and is still sent to the
                                // repository.
                                val groupId = replacement
                                    .value()
                                    .toLongOrNull() ?: 0

                                groupRepo.get(groupId = groupId)
                                    .getOrNull()?.name() ?: ""
                            }

                            // Space notices reuse the GROUP replacement type but read its value as
                            // a space id.
                            NoticeType.SPACE_POST_ARTICLE,
                            NoticeType.SPACE_NEW_VERIFIED,
                            NoticeType.SPACE_JOIN_SUCCESS,
                            NoticeType.SPACE_JOIN_NEW -> {
                                val spaceId = replacement
                                    .value()
                                    .toLongOrNull() ?: 0
                                spaceRepository.getSpace(spaceId = spaceId)
                                    .getOrNull()?.name() ?: ""
                            }

                            else -> {
                                ""
                            }
                        }
                    }
                }

                // The original replacement is kept alongside its resolved value.
                DTOReplacement(
                    replacement = replacement,
                    value = value,
                )
            }
    }
}
