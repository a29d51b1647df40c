package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

interface IGetTarget {
    /**
     * Get target id by data.
     * @param data need data to calculate out target id.
     * @return A id.
     */
    fun getTarget(data: ChannelEvent.Message.Base): String
}
