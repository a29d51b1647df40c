/*
 * Checks how RemoteConfigImpl turns Firebase Remote Config values into an app status for the
 * running version code. After one update with version code 28, each case replaces the Firebase
 * defaults and rereads appConfig, with no further update call.
 */
package com.privovio.remoteconfig_library

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.remoteconfig_library.model.config.AppStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigImplTest {

    private val firebase = FirebaseRemoteConfig.getInstance()
    private val remoteConfig = RemoteConfigImpl(ApplicationProvider.getApplicationContext(), firebase)

    private fun statusWith(values: Map<String, Any>): AppStatus {
        firebase.setDefaultsAsync(values)
        return remoteConfig.appConfig.appStatus
    }

    @Test
    fun fetchedConfigGatesTheRunningVersion() = runBlocking {
        // With no values set, the update succeeds, the status is CanUse with an empty message and
        // the server URL is empty.
        val result = remoteConfig.updateAppConfig(RemoteConfigSettingImpl(appVersionCode = 28))
        assertTrue(result.isSuccess)
        assertEquals(AppStatus.CanUse(""), remoteConfig.appConfig.appStatus)
        assertEquals("", remoteConfig.appConfig.apiConfig.serverUrl)

        val base = mapOf("announcement" to "hello", "maintainMessage" to "back soon", "needUpdateMessage" to "update")
        // For version code 28, a minimum of 29 forces NeedUpdate with needUpdateMessage, and a
        // minimum of 28 still allows use. A latest of 30 only suggests an update. A review version
        // equal to 28 turns that into IsUnderReview. Every status but NeedUpdate and IsInMaintain
        // carries the announcement.
        assertEquals(AppStatus.NeedUpdate("update"), statusWith(base + ("minimumVersionCode" to 29)))
        assertEquals(AppStatus.CanUse("hello"), statusWith(base + ("minimumVersionCode" to 28)))
        assertEquals(AppStatus.SuggestUpdate("hello"), statusWith(base + ("latestVersionCode" to 30)))
        assertEquals(AppStatus.IsUnderReview("hello"), statusWith(base + ("reviewVersionCode" to 28) + ("latestVersionCode" to 30)))
        // maintenance wins over every version rule
        assertEquals(AppStatus.IsInMaintain("back soon"), statusWith(base + ("isInMaintain" to true) + ("minimumVersionCode" to 99)))
    }
}
