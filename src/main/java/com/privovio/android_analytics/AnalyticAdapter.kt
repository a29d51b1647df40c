/*
 * Sends analytics events to Flurry and optionally to Firebase. init stores the application context
 * and a global Firebase switch, and builds the Flurry agent when a FlurryInitParam is given. The
 * TimeEvent and Event overloads go to Flurry, and the Event and name-based logEvent also pass
 * through logToFirebase. Timed events started here are closed with logEndTimedEvent.
 */
package com.privovio.android_analytics

import android.content.Context
import android.os.Bundle

import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics

import java.lang.ref.WeakReference

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 需要先從 [Application] 初始化[FlurryInitParam]
 */
object AnalyticAdapter {
    /**
     * Firebase logging uses this weak reference; if it is null or cleared, the Firebase step is
     * skipped without error.
     */
    private var appContext: WeakReference<Context>? = null

    /**
     * When true, every name-based logEvent call also goes to Firebase, whatever flag the caller
     * passes.
     */
    private var firebaseLogEnabled: Boolean = false

    @JvmOverloads
    @JvmStatic
    fun init(context: Context, flurryParam: FlurryInitParam? = null, isNeedFirebaseLog: Boolean = false) {
        appContext = WeakReference(context.applicationContext)
        firebaseLogEnabled = isNeedFirebaseLog

        // Without a param, Flurry is not built here, but the context and Firebase switch are still
        // kept.
        flurryParam ?: return
        FlurryAgent
            .Builder()
            .withLogEnabled(flurryParam.isWithLogEnabled)
            .withLogLevel(flurryParam.withLogLevel)
            .withContinueSessionMillis(flurryParam.withContinueSessionMillis)
            .withCaptureUncaughtExceptions(flurryParam.isWithCaptureUncaughtExceptions)
            .build(context, context.getString(flurryParam.flurryApiKey))
    }

    /**
     * 記錄計時事件
     */
    @JvmStatic
    fun logEvent(event: TimeEvent) {
        val eventParams: Map<String, String> = event.parameters
        if (eventParams.isNullOrEmpty()) {
            // The true argument marks the event as timed, so a matching logEndTimedEvent with the
            // same name closes it.
            FlurryAgent.logEvent(event.name, true)
        } else {
            FlurryAgent.logEvent(event.name, eventParams, true)
        }
    }

    /**
     * [logEvent]相對應
     */
    @JvmStatic
    fun logEndTimedEvent(event: TimeEvent) {
        val eventParams: Map<String, String> = event.parameters
        if (eventParams.isNullOrEmpty()) {
            FlurryAgent.endTimedEvent(event.name)
        } else {
            FlurryAgent.endTimedEvent(event.name, eventParams)
        }
    }

    /**
     * [logEvent]相對應
     */
    @JvmStatic
    @Suppress("unused")
    fun logEndTimedEvent(eventName: String, eventParams: Map<String, String>?) {
        if (eventParams.isNullOrEmpty()) {
            FlurryAgent.endTimedEvent(eventName)
        } else {
            FlurryAgent.endTimedEvent(eventName, eventParams)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun logEvent(event: Event, isLogFirebase: Boolean = false) {
        val eventParams: Map<String, String> = event.parameters
        logEvent(
            eventName = event.name,
            eventParams = eventParams,
            isTimedEvent = false,
            isLogFirebase = isLogFirebase,
        )
    }

    /**
     * [isLogFirebase]是指是否要log到Firebase
     */
    @JvmStatic
    @JvmOverloads
    fun logEvent(
        eventName: String,
        eventParams: Map<String, String>? = null,
        isTimedEvent: Boolean = false,
        isLogFirebase: Boolean = false,
    ) {
        if (eventParams.isNullOrEmpty()) {
            if (isTimedEvent) {
                FlurryAgent.logEvent(eventName, isTimedEvent)
            } else {
                FlurryAgent.logEvent(eventName)
            }
        } else {
            if (isTimedEvent) {
                FlurryAgent.logEvent(eventName, eventParams, isTimedEvent)
            } else {
                FlurryAgent.logEvent(eventName, eventParams)
            }
        }
        // The global switch is checked first, and the per-call flag only when the switch is off,
        // so an event reaches Firebase at most once. Example: with the switch on and isLogFirebase
        // true, one Firebase log is made.
        logToFirebase(firebaseLogEnabled, eventName, eventParams)
        if (!firebaseLogEnabled) {
            logToFirebase(isLogFirebase, eventName, eventParams)
        }
    }

    /**
     * 統一交由AnalyticAdapter管理Firebase Event Log
     */
    private fun logToFirebase(
        isLogFirebase: Boolean,
        eventName: String,
        eventParams: Map<String, String>?
    ) {
        if (isLogFirebase) {
            // If the context is gone, FirebaseAnalytics is never obtained and nothing is logged.
            appContext?.get()?.let {  context ->
                FirebaseAnalytics.getInstance(context)
            }?.let { firebaseAnalytics ->
                val firebaseParams: Bundle? =
                    eventParams?.let { parameters ->
                        Bundle().apply {
                            parameters.entries.forEach {
                                putString(it.key, it.value)
                            }
                        }
                    }
                firebaseAnalytics.logEvent(eventName, firebaseParams)
            }
        }
    }
}
