/*
 * Reads one donation from the server's DonateInfo. A missing member id reads as -1, a missing
 * value as 0 and a missing time as 0.
 */
package com.privovio.forum.core.repositories.donations.dto

import com.privovio.backend2.forumocean.service.api.relationship.getdonate.DonateInfo

/** A donation to an article as the forum answers it. */
interface DonationDTO {
    fun memberId(): Long
    fun value(): Int
    fun createTime(): Long
}

class Backend2DonationDto(private val donationOrderInfo: DonateInfo) : DonationDTO {
    override fun memberId(): Long = donationOrderInfo.memberId ?: -1L
    override fun value(): Int = donationOrderInfo.donateValue ?: 0
    override fun createTime(): Long = donationOrderInfo.createTime ?: 0L
}
