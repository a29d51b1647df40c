package com.privovio.publicfeature.marquee

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

/**
 * Reads the marquee board from the Remote Config key [MARQUEE_ANNOUNCEMENT] (JSON, the form of
 * [MarqueeAnnouncement]), as the promo pop-up reads its setting. An empty value means no board
 * (not enabled); unreadable JSON is a failure.
 */
class MarqueeAnnouncementUseCaseImpl(
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance(),
    private val gson: Gson = Gson()
) : MarqueeAnnouncementUseCase {

    companion object {
        private const val MARQUEE_ANNOUNCEMENT = "marqueeAnnouncement"
    }

    override suspend fun getMarquee(): Result<MarqueeAnnouncement> = runCatching {
        val json = remoteConfig.getString(MARQUEE_ANNOUNCEMENT)
        if (json.isBlank()) {
            MarqueeAnnouncement()
        } else {
            gson.fromJson(json, MarqueeAnnouncement::class.java)
        }
    }
}
