package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * Do nothing converter.
 */
class DoNothingReferenceConverter : ReferenceConverter {
    override val support: ReferenceConverter.Support
        // The base message type as the reference type claims support for every reference.
        get() = ReferenceConverter.Support(
            sourceType = ChannelEvent.Message.Base::class,
            targetType = ChannelEvent.Message.Base::class
        )

    /**
     * Returns the same instance unchanged.
     */
    override fun convert(base: ChannelEvent.Message.Base): ChannelEvent.Message.Base {
        return base
    }
}
