/*
 * Extracts a Long value from a base message.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

interface ComparisonProvider {

    fun get(base: ChannelEvent.Message.Base): Long
}
