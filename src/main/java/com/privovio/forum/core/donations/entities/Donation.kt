package com.privovio.forum.core.donations.entities

import com.privovio.forum.core.users.entities.User

/** A donation to an article: who gave and how much. */
interface Donation {
    fun user(): User
    fun value(): Int
}

class ConstDonation(
    private val user: User,
    private val value: Int
) : Donation {
    override fun user(): User = user
    override fun value(): Int = value
}
