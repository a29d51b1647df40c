/*
 * Sends each analytics event to Firebase Analytics, the AnalyticsAgent user-behavior tracker and
 * CMoneyLogger, and echoes it to logcat. Every event is a singleton object nested under a category
 * class, built once with a fixed name and optional string params. Callers invoke log() for a plain
 * event, or logTimeStart() and later logTimeEnd() for a timed one. logTimeEnd does not send to
 * Firebase. It ends the AnalyticsAgent timer by event name, so it should follow logTimeStart on
 * the same object.
 */
package com.privovio.chipkstockholder.stuff

import android.content.Context
import android.os.Bundle
import com.privovio.application_user_behavior.AnalyticsAgent
import com.privovio.chipkstockholder.utils.logD
import com.privovio.hoverlog.CMoneyLogger
import com.privovio.hoverlog.EventType
import com.privovio.hoverlog.LogData
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.context.GlobalContext

abstract class EventLogger private constructor(
    private val event: String,
    private val params: Map<String, String>? = null
) {
    /**
     * Copies the pairs into a map. A repeated key keeps the last value given.
     */
    private constructor(
        event: String,
        vararg params: Pair<String, String>
    ) : this(event, mutableMapOf(*params))

    fun log() {
        logFirebase()
        logUserBehavior(false)
        cmLogger()
        // The event name and params are joined with no separator, e.g. "CampaignPopup_clicked"
        // plus "tab: ok" logs "CampaignPopup_clickedtab: ok".
        event.plus(getParamsDebugLogcat(params)).let {
            logD(tag = "EL_Log", it)
        }
    }

    fun logTimeStart() {
        logFirebase()
        logUserBehavior(true)
        cmLogger()
        event.plus(getParamsDebugLogcat(params)).let {
            logD(tag = "EL_TimeStart", it)
        }
    }

    fun logTimeEnd() {
        AnalyticsAgent.getInstance().endTimeEvent(event)
        cmLogger()
        event.plus(getParamsDebugLogcat(params)).let {
            logD(tag = "EL_TimedEnd", it)
        }
    }


    private fun logFirebase() {
        Bundle().apply {
            params?.forEach { (key, value) ->
                putString(key, value)
            }
        }.apply {
            // The Context comes from Koin's global container, so Koin must be started before any
            // event is logged.
            FirebaseAnalytics.getInstance(GlobalContext.get().get<Context>()).logEvent(event, this)
        }
    }

    private fun logUserBehavior(isTimed: Boolean) {
        if (isTimed) {
            AnalyticsAgent.getInstance().startTimeEvent(event, params)
        } else {
            AnalyticsAgent.getInstance().logEvent(event, params)
        }
    }

    private fun cmLogger() {
        LogData(
            eventString = event,
            valueString = getParamsDebugLogcat(params),
            type = EventType.USER_BEHAVIOR
        ).apply {
            CMoneyLogger.log(data = this)
        }
    }


    abstract class Marquee private constructor(
        event: String
    ) : EventLogger(event) {
        object Show : Marquee("Marquee_view")

        object Click : Marquee("Marquee_click")

        // 關閉MQS看板
        object Close : Marquee("MQS_MarqueesClosureButton_clicked")
    }

    abstract class AdDialog private constructor(
        event: String,
        vararg params: Pair<String, String>
    ) : EventLogger(event, *params) {
        object Show : AdDialog("CampaignPopup_viewed")

        /**
         * The three options share one event name and differ only in their "tab" param value.
         */
        object ImgOption : AdDialog("CampaignPopup_clicked", "tab" to "image")

        object NegativeOption : AdDialog("CampaignPopup_clicked", "tab" to "cancel")

        object PositiveOption : AdDialog("CampaignPopup_clicked", "tab" to "ok")
    }


    //region 參數專用方法
    private fun getParamsDebugLogcat(params: Map<String, String>?): String {
        // Gives "key: value" pairs joined by " | ", e.g. "tab: ok", and an empty string when
        // params is null.
        return params
            ?.toList()
            ?.joinToString(" | ") { pair -> "${pair.first}: ${pair.second}" }
            ?: ""
    }

    //endregion
}
