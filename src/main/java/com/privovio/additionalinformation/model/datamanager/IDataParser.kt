/*
 * Fixes IParser to base messages: parse builds a Base from string fields, and toOrigin turns one
 * back into fields.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

interface IDataParser : IParser<ChannelEvent.Message.Base> {
    override fun parse(data: List<String>): ChannelEvent.Message.Base

    override fun toOrigin(data: ChannelEvent.Message.Base): List<String>
}
