/*
 * Defines a closed set of Firebase Analytics user properties, each pairing a fixed property name
 * with a string value. Calling setProperty on any instance sends that pair to Firebase Analytics
 * and writes it to the debug log.
 */
package com.privovio.chipkstockholder.firebase

import android.content.Context
import com.privovio.chipkstockholder.utils.logD
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.context.GlobalContext

sealed class FirebaseUserProperty(val name: String, val value: String) {

    fun setProperty() {
        // The Context comes from the global Koin container, so Koin must already be started with a
        // Context definition, or this lookup throws.
        FirebaseAnalytics.getInstance(GlobalContext.get().get<Context>()).setUserProperty(name, value)
        logD(TAG, "$name: $value")
    }

    companion object {
        /**
         * Evaluated once, this gives the base class name for every subclass's log line.
         */
        private val TAG by lazy { FirebaseUserProperty::class.java.simpleName }
    }

    class RemoteConfigLabel(label: String) : FirebaseUserProperty("RemoteConfigLabel", label)

    data class GuidType(private val lastGuidChar: String) : FirebaseUserProperty("GuidType", lastGuidChar)

    sealed class HasRankedApp(value: String) : FirebaseUserProperty("hasRankedApp", value) {
        object Yes : HasRankedApp("true")
        object No : HasRankedApp("false")
    }

    sealed class AuthType(value: String) : FirebaseUserProperty("AuthType", value) {
        object Normal : AuthType("notPurchaser")
        object AppVersion : AuthType("appPurchaser")
    }
}
