/*
 * Describes an official account by id, name, image and description. DTOOfficialUser reads each
 * value from its OfficialUserDTO on every call and keeps no copy of its own.
 */
package com.privovio.forum.core.officials.entities

import com.privovio.forum.core.repositories.officials.OfficialUserDTO

/** An official account (a channel run by the house). */
interface OfficialUser {
    fun id(): Long
    fun name(): String
    fun imageUrl(): String
    fun description(): String
}

class DTOOfficialUser(private val dto: OfficialUserDTO) : OfficialUser {
    override fun id(): Long = dto.id()
    override fun name(): String = dto.name()
    override fun imageUrl(): String = dto.imageUrl()
    override fun description(): String = dto.description()
}
