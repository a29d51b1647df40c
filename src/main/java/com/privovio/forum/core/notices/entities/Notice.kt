package com.privovio.forum.core.notices.entities

import com.privovio.forum.core.repositories.notices.dto.NoticeDTO
import com.privovio.forum.core.repositories.notices.dto.NoticeSettingDTO
import com.privovio.forum.core.repositories.notices.dto.ReplacementDTO

/** What a notice is about, by the name the forum gives it ([UNKNOWN] for a name not known here). */
enum class NoticeType(val backendName: String) {
    COMMENT("Comment"),
    REACTION("Reaction"),
    FOLLOW("Follow"),
    NEW_ARTICLE("NewArticle"),
    CREATE_GROUP_ARTICLE("CreateGroupArticle"),
    APPLY_GROUP("ApplyGroup"),
    AGREE_JOIN_GROUP("AgreeJoinGroup"),
    JOIN_GROUP("JoinGroup"),
    SPACE_POST_ARTICLE("SpacePostArticle"),
    SPACE_NEW_VERIFIED("SpaceNewVerified"),
    SPACE_JOIN_SUCCESS("SpaceJoinSuccess"),
    SPACE_JOIN_NEW("SpaceJoinNew"),
    UNKNOWN("");

    companion object {
        fun fromBackendName(name: String?): NoticeType = values().firstOrNull { it != UNKNOWN && it.backendName == name } ?: UNKNOWN
    }
}

/** What a placeholder of a notice's text names: a member, a stock, a group/space, or nothing. */
enum class ReplacementType { NONE, MEMBER, STOCK, GROUP }

/** A placeholder of a notice's text with the value shown for it (a nickname, a stock name...). */
interface Replacement {
    fun replacementType(): ReplacementType
    /** The id the forum gave (member id, stock id, group id). */
    fun key(): String
    fun value(): String
}

class DTOReplacement(
    private val replacement: ReplacementDTO,
    private val value: String
) : Replacement {
    override fun replacementType(): ReplacementType = replacement.replacementType()
    override fun key(): String = replacement.value()
    override fun value(): String = value
}

/** A notice to the member: its type, the key it merges under, whether it is new, and its text. */
interface Notice {
    fun type(): NoticeType
    fun mergeKey(): String
    fun isNew(): Boolean
    fun updatedTime(): Long
    fun title(): String
    fun content(): String
    fun imageUrl(): String
    fun url(): String
    fun replacements(): List<Replacement>
}

class DTONotice(
    private val noticeDTO: NoticeDTO,
    private val replacements: List<Replacement>
) : Notice {
    override fun type(): NoticeType = noticeDTO.type()
    override fun mergeKey(): String = noticeDTO.mergeKey()
    override fun isNew(): Boolean = noticeDTO.isNew()
    override fun updatedTime(): Long = noticeDTO.updateTime()
    override fun title(): String = noticeDTO.title()
    override fun content(): String = noticeDTO.content()
    override fun imageUrl(): String = noticeDTO.imageUrl()
    override fun url(): String = noticeDTO.url()
    override fun replacements(): List<Replacement> = replacements
}

/** Whether the member gets notices of a type. */
interface NoticeSetting {
    fun noticeType(): NoticeType
    fun enabled(): Boolean
    fun description(): String
}

class DTONoticeSetting(private val dto: NoticeSettingDTO) : NoticeSetting {
    override fun noticeType(): NoticeType = dto.noticeType()
    override fun enabled(): Boolean = dto.enabled()
    override fun description(): String = dto.description()
}
