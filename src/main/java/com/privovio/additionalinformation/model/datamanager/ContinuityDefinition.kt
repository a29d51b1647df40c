/*
 * Decides whether an earlier and a later base message form a continuous pair.
 */
package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

interface ContinuityDefinition {

    fun define(
        before: ChannelEvent.Message.Base,
        after: ChannelEvent.Message.Base
    ): Boolean
}
