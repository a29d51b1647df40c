package com.privovio.domain_additionalinformation.data

/**
 * One signal of a channel: whether the channel's bit is on for [message] at [messageTime].
 */
data class Signal(
    val message: String,
    val channel: String,
    val bitOn: Boolean,
    val messageTime: Long
) : AdditionalInformation()
