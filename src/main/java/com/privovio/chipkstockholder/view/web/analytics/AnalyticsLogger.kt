/*
 * Sends each AppEvent to three sinks in turn: Firebase Analytics, the AnalyticsAgent singleton and
 * CMoneyLogger. It then writes a debug line. Firebase gets the params as a list of pairs turned
 * into a Bundle, or null when there are none. The other sinks get the event's paramMap, where a
 * repeated key keeps only its last value.
 */
package com.privovio.chipkstockholder.view.web.analytics

import android.os.Bundle
import androidx.core.os.bundleOf
import com.privovio.application_user_behavior.AnalyticsAgent
import com.privovio.chipkstockholder.utils.logD
import com.privovio.hoverlog.CMoneyLogger
import com.privovio.hoverlog.EventType
import com.privovio.hoverlog.LogData
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsLogger(
    private val firebaseAnalytics: FirebaseAnalytics,
) {

    /**
     * Only Firebase receives the user id here; AnalyticsAgent and CMoneyLogger are not given it by
     * this class.
     */
    fun initUserId(id: String) {
        firebaseAnalytics.setUserId(id)
    }

    fun logEvent(event: AppEvent) {
        logFirebase(event)
        logUserBehavior(event)
        logCMoneyLogger(event)
        logD("EL_Log", "${event.name}${getParamsDebugLogcat(event.paramMap)}")
    }

    private fun logFirebase(event: AppEvent) {
        firebaseAnalytics.logEvent(event.name, event.params.toBundle())
    }

    private fun logUserBehavior(event: AppEvent) {
        if (event.params.isEmpty()) {
            AnalyticsAgent.getInstance().logEvent(event.name)
        } else {
            AnalyticsAgent.getInstance().logEvent(event.name, event.paramMap)
        }
    }

    private fun logCMoneyLogger(event: AppEvent) {
        val logData = LogData(
            eventString = event.name,
            valueString = getParamsDebugLogcat(event.paramMap),
            type = EventType.USER_BEHAVIOR
        )

        CMoneyLogger.log(logData)
    }

    private fun toFormat(event: AppEvent): String =
        "${event.javaClass.simpleName}: event: ${event.name}, params: ${event.params}"

    /**
     * Returns null rather than an empty Bundle when there are no pairs.
     */
    private fun List<Pair<String, String>>.toBundle(): Bundle? {
        return if (this.isEmpty()) {
            null
        } else {
            bundleOf(*map { (key, value) -> key to value }.toTypedArray())
        }
    }

    /**
     * Joins entries as "key: value" with " | ", so {a=1, b=2} gives "a: 1 | b: 2". A null map and
     * an empty map both give an empty string.
     */
    private fun getParamsDebugLogcat(params: Map<String, String>?): String {
        val paramsDebug = if (params == null) {
            null
        } else if (params.isEmpty()) {
            ""
        } else {
            params.toList()
                .joinToString(separator = " | ") {
                    "${it.first}: ${it.second}"
                }
        }

        return paramsDebug.orEmpty()
    }
}
