/*
 * Adapts the server's GroupResponseBody to GroupDTO, reading each field again on every call.
 */
package com.privovio.forum.core.repositories.groups.dto

import com.privovio.backend2.forumocean.service.api.variable.response.GroupPositionInfo
import com.privovio.backend2.forumocean.service.api.variable.response.groupresponse.GroupResponseBody
import com.privovio.forum.core.groups.entities.GroupPosition
import com.privovio.forum.core.repositories.groups.GroupDTO

/** A group read from the server; missing fields read as -1/0, empty, not joined or public. */
class Backend2GroupDTO(private val body: GroupResponseBody) : GroupDTO {
    override fun id(): Long = body.id ?: -1L
    override fun name(): String = body.name.orEmpty()
    override fun description(): String = body.description.orEmpty()
    override fun imageUrl(): String = body.imageUrl.orEmpty()
    override fun memberCount(): Int = body.memberCount ?: 0
    /**
     * Reads the server's president field; a missing value reads as -1, like id.
     */
    override fun presidentId(): Long = body.president ?: -1L
    /**
     * Maps the server's five position values, plus null, onto four: non-members, visitors and a
     * missing value all read as NOT_JOINED.
     */
    override fun position(): GroupPosition = when (body.position) {
        GroupPositionInfo.NORMAL -> GroupPosition.NORMAL
        GroupPositionInfo.MANAGEMENT -> GroupPosition.MANAGEMENT
        GroupPositionInfo.PRESIDENT -> GroupPosition.PRESIDENT
        GroupPositionInfo.NON_MEMBER, GroupPositionInfo.VISITOR, null -> GroupPosition.NOT_JOINED
    }
    /**
     * Only an explicit false for isPublic means review is required; true or a missing value reads
     * as open.
     */
    override fun reviewRequired(): Boolean = body.isPublic == false
    override fun createTime(): Long = body.createTime ?: 0L
}
