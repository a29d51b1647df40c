/*
 * Sends each analytics call to several tracking backends. User IDs go to Flurry and Firebase.
 * Events go to Flurry, Firebase and the Facebook logger. User properties go only to Firebase.
 * Event parameters are an ordered list of string pairs, turned into a map for Flurry and a Bundle
 * for the other two.
 */
package com.privovio.chipkstockholder.model.analytics

import android.os.Bundle
import androidx.core.os.bundleOf
import com.facebook.appevents.AppEventsLogger
import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Analytics concrete implementation
 */
@ExperimentalCoroutinesApi
class AnalyticsLoggerImpl(
    private val firebaseAnalytics: FirebaseAnalytics,
    private val fbLogger: AppEventsLogger
) : AnalyticsLogger {

    companion object

    /**
     * Returns null for an empty list, so Firebase gets no parameter bundle; otherwise each pair
     * becomes a string entry and a repeated key keeps its last value.
     */
    private fun List<Pair<String, String>>.toBundle(): Bundle? {
        return if (this.isEmpty()) {
            null
        } else {
            bundleOf(
                *this.map {
                    it.first to it.second
                }.toTypedArray()
            )
        }
    }

    /**
     * Init user identity
     * @param id user identity
     */
    override fun initUserId(id: String) {
        FlurryAgent.setUserId(id)
        firebaseAnalytics.setUserId(id)
    }

    /**
     * Logging action event
     */
    override fun logEvent(event: AppEvent) {
        // With no parameters, Flurry and the Facebook logger get the name-only call; toMap, like
        // the bundle, keeps the last value of a repeated key.
        if (event.params.isEmpty()) {
            FlurryAgent.logEvent((event.name))
        } else {
            FlurryAgent.logEvent((event.name), event.params.map {
                it.first to it.second
            }.toMap())
        }
        firebaseAnalytics.logEvent(event.name, event.params.toBundle())
        if (event.params.isEmpty()) {
            fbLogger.logEvent((event.name))
        } else {
            fbLogger.logEvent(event.name, event.params.toBundle())
        }
    }

    /**
     * Set user behavior which will effect default analytic event.
     * e.g. "Gender" -> "Male"
     */
    override fun setUserProperty(property: UserProperty) {
        firebaseAnalytics.setUserProperty(property.name, property.value)
    }
}
