package com.privovio.publicfeature.activity

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.view.AppUnderTest
import com.privovio.chipkstockholder.view.main.MainActivity
import com.privovio.chipkstockholder.view.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The promotion pop-up: the main screen opens it at start; it shows the picture the remote config names,
 * and a tap on the picture brings its link back to the main screen, which opens the page in the browser.
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class CommonDialogJobTest {

    private val app = AppUnderTest()

    @After
    fun tearDown() = app.shutdown()

    @Test
    fun thePopUpShowsItsPictureAndATapOpensItsPage() {
        val picture = app.server.storeImage(Base64.decode(PNG, Base64.DEFAULT))
        val page = "${app.server.url}news/1006"
        // the pop-up as Firebase Remote Config delivers it (shown once a day)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("promoPopupSetting" to
            """{"background":"$picture","backgroundTapUrl":"$page","leftBtnTapUrl":"","rightBtnTapUrl":"","popupWatchPattern":1}"""))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(CommonDialogActivity::class.java.name, request.intent.component?.className)

        val dialog = Robolectric.buildActivity(CommonDialogActivity::class.java, request.intent).setup().get()
        // the picture (not one of the two buttons) takes its height once it has come from the server
        val image = waitFor("the pop-up's picture") {
            clickables(dialog).firstOrNull { it.config.getOrNull(SemanticsProperties.Role) == null }?.takeIf { it.size.height > 0 }
        }
        image.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(dialog.isFinishing)
        val result = shadowOf(dialog).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)

        shadowOf(main).receiveResult(request.intent, shadowOf(dialog).resultCode, result)
        val opened = waitFor("the page to open") { shadowOf(main).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(page, opened.dataString)
    }

    /** The clickable nodes of the activity's Compose content. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun clickables(activity: Activity): List<SemanticsNode> =
        composeRoot(activity.window.decorView)!!.apply { measureAndLayoutForTest() } // what a device's draw pass does
            .semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    private companion object {
        /** A 1x1 PNG. */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }
}
