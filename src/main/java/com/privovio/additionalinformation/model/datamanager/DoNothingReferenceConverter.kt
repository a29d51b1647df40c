package com.privovio.additionalinformation.model.datamanager

import com.privovio.additionalinformation.model.vo.ChannelEvent

/**
 * Do nothing converter.
 */
internal class DoNothingReferenceConverter : ReferenceConverter {
    override fun getSupport(): ReferenceConverter.Support {
        // Any as the reference type claims support for every reference.
        return ReferenceConverter.Support(
            reference = Any::class,
            convert = ChannelEvent.Message.Base::class
        )
    }

    /**
     * Returns the same instance unchanged.
     */
    override fun convert(base: ChannelEvent.Message.Base): ChannelEvent.Message.Base {
        return base
    }
}
