package com.privovio.publicfeature.marquee

/**
 * Gets the marquee board to show.
 */
interface MarqueeAnnouncementUseCase {
    suspend fun getMarquee(): Result<MarqueeAnnouncement>
}
