package com.privovio.forum.core.repositories.officialusers.dto

import com.privovio.backend2.forumocean.service.api.official.get.OfficialChannelInfo
import com.privovio.forum.core.repositories.officials.OfficialUserDTO

/** An official account read from the server; missing fields read as 0 or empty. */
class BackendOfficialUserDTO(private val info: OfficialChannelInfo) : OfficialUserDTO {
    override fun id(): Long = info.id ?: 0L
    override fun name(): String = info.name.orEmpty()
    override fun imageUrl(): String = info.imgUrl.orEmpty()
    override fun description(): String = info.description.orEmpty()
}
