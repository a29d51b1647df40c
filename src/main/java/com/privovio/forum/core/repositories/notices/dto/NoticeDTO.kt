/*
 * Defines the notice and push-setting shapes and reads them from the server's notify answers.
 * Notices and settings both read their type through NoticeType.fromBackendName, so the names match
 * those that setRead sends. Missing text reads as empty, missing flags as false and a missing
 * update time as 0.
 */
package com.privovio.forum.core.repositories.notices.dto

import com.privovio.backend2.forumocean.service.api.notify.get.GetNotifyResponseBody
import com.privovio.backend2.forumocean.service.api.notify.get.NotifyReplacement
import com.privovio.backend2.forumocean.service.api.notifysetting.NotifyPushSetting
import com.privovio.forum.core.notices.entities.NoticeType
import com.privovio.forum.core.notices.entities.ReplacementType

/** A notice as the forum answers it. */
interface NoticeDTO {
    fun type(): NoticeType
    fun mergeKey(): String
    fun isNew(): Boolean
    fun updateTime(): Long
    fun title(): String
    fun content(): String
    fun imageUrl(): String
    fun url(): String
    fun replacement(): List<ReplacementDTO>
}

/** A placeholder of a notice's text: what it names and the id. */
interface ReplacementDTO {
    fun replacementType(): ReplacementType
    fun value(): String
}

class BackendNoticeDTO(private val body: GetNotifyResponseBody) : NoticeDTO {
    override fun type(): NoticeType = NoticeType.fromBackendName(body.noticeType)
    override fun mergeKey(): String = body.mergeKey.orEmpty()
    override fun isNew(): Boolean = body.isNew ?: false
    override fun updateTime(): Long = body.updatedTime ?: 0L
    override fun title(): String = body.title.orEmpty()
    override fun content(): String = body.content.orEmpty()
    override fun imageUrl(): String = body.imgUrl.orEmpty()
    override fun url(): String = body.url.orEmpty()
    /**
     * Builds a new list of wrappers on every call; a missing list gives none.
     */
    override fun replacement(): List<ReplacementDTO> = body.replacement.orEmpty().map(::BackendReplacementDTO)
}

/** The forum names the replaced kinds "Member", "Stock" and "Group"; any other is NONE. */
class BackendReplacementDTO(private val replacement: NotifyReplacement) : ReplacementDTO {
    /**
     * Matching is exact and case-sensitive, so "member" or a null type reads as NONE.
     */
    override fun replacementType(): ReplacementType = when (replacement.type) {
        "Member" -> ReplacementType.MEMBER
        "Stock" -> ReplacementType.STOCK
        "Group" -> ReplacementType.GROUP
        else -> ReplacementType.NONE
    }

    override fun value(): String = replacement.value.orEmpty()
}

/** Whether the member gets notices of a type, as the forum answers it. */
interface NoticeSettingDTO {
    fun noticeType(): NoticeType
    fun enabled(): Boolean
    fun description(): String
}

class BackendNoticeSettingDTO(private val setting: NotifyPushSetting) : NoticeSettingDTO {
    override fun noticeType(): NoticeType = NoticeType.fromBackendName(setting.notifyType)
    /**
     * A missing enable flag reads as off.
     */
    override fun enabled(): Boolean = setting.enable ?: false
    override fun description(): String = setting.description.orEmpty()
}
