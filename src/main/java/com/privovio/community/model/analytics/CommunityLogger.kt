package com.privovio.community.model.analytics

import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.android_analytics.Event
import com.privovio.android_analytics.TimeEvent

/** Logs the community's events through the app's analytics adapter. */
object CommunityLogger {

    fun logEvent(event: Event) = AnalyticAdapter.logEvent(event)

    /** Starts timing [event]; [endTimeEvent] stops it. */
    fun logTimeEvent(event: TimeEvent) = AnalyticAdapter.logEvent(event)

    fun endTimeEvent(event: TimeEvent) = AnalyticAdapter.logEndTimedEvent(event)
}
