/*
 * Close callback for the scoped marquee: it releases the instance and does nothing when given
 * null.
 */
package com.privovio.chipkstockholder.di

import com.privovio.chipkstockholder.model.marketmarquee.MarqueeUseCase

internal object MarqueeUseCaseReleaser : (MarqueeUseCase?) -> Unit {
	override fun invoke(marqueeUseCase: MarqueeUseCase?) {
		marqueeUseCase?.release()
	}
}
