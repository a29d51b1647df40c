package com.privovio.chipkstockholder.model.analytics

/**
 * Receives user identity, events and user properties; each implementation decides which services
 * get each call.
 */
interface AnalyticsLogger {

    /**
     * Init user identity
     * @param id user identity
     */
    fun initUserId(id: String)

    /**
     * Logging action event
     */
    fun logEvent(event: AppEvent)

    /**
     * Set user behavior which will effect default analytic event.
     * e.g. "Gender" -> "Male"
     */
    fun setUserProperty(property: UserProperty)
}
