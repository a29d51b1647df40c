/*
 * Checks the avatar editor's result contract and its upload without the full app, using a plain
 * Application, Koin started on the backend services module, and a stub server. One test starts the
 * editor from a bare activity, sets a result in another activity, and feeds that result to
 * parseResult under varied request codes, result codes and data. The other test points the backend
 * setting at the stub server and uploads a file twice: once before a guest signs in and once
 * after. Each test instance starts its own Koin and server, and teardown stops both.
 */
package com.privovio.chipkstockholder.view.more.profile.editavatar

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.common.service.CommonWeb
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.model.editavatar.ChangeAvatarResponse
import com.privovio.stubserver.StubServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The avatar editor's rules: the profile page reads back only the editor's own OK result; the
 * editor's upload turns the server's answer into the new avatar, and a refused upload into a
 * failure with no path (the page then shows its error).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditAvatarRulesTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StubServer().start()
    /**
     * Koin's context is global, so this start works only because the previous test's teardown
     * stopped it.
     */
    private val koin = startKoin {
        androidContext(context)
        modules(backendServicesModule)
    }.koin

    @After
    fun tearDown() {
        // Without this call, the next test instance's startKoin would find Koin already started.
        stopKoin()
        server.shutdown()
    }

    @Test
    fun profileReadsBackOnlyTheEditorsOkResult() {
        val profile = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        EditAvatarContract.startForResult(profile, profile, "content://picked/1")
        // The editor is not run: Robolectric only records the started intent and its request code.
        val started = shadowOf(profile).nextStartedActivityForResult
        assertEquals(EditAvatarActivity::class.java.name, started.intent.component?.className)

        val editor = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        EditAvatarContract.setResult(editor, "https://img.example/a.png")
        val data: Intent = shadowOf(editor).resultIntent
        // parseResult answers the path only when the request code matches, the result is OK and
        // data is present; each null below breaks one of these three conditions, for example
        // requestCode + 1.
        assertEquals("https://img.example/a.png", EditAvatarContract.parseResult(started.requestCode, Activity.RESULT_OK, data))
        assertNull(EditAvatarContract.parseResult(started.requestCode, Activity.RESULT_CANCELED, data))
        assertNull(EditAvatarContract.parseResult(started.requestCode + 1, Activity.RESULT_OK, data))
        assertNull(EditAvatarContract.parseResult(started.requestCode, Activity.RESULT_OK, null))
    }

    @Test
    fun uploadGivesTheNewAvatarOrAFailureWithoutPath() {
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        // The upload reaches the stub server only because the backend setting is redirected here
        // first.
        server.pointAt(setting)
        // A four-byte file is enough for the upload; the signed-in upload below succeeds with it.
        val image = File(context.cacheDir, "avatar.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        // no member signed in: the server refuses the upload
        assertEquals(ChangeAvatarResponse(isSuccess = false, newAvatarPath = ""), upload(image))

        val member = server.signInGuest(setting)
        val done = upload(image)
        assertEquals(true, done.isSuccess)
        assertEquals(server.community.profile(member.memberId).avatar, done.newAvatarPath)
        // Cutting at the last slash leaves the folder, so server.url + "images/x.jpg" gives
        // server.url + "images/".
        assertEquals(server.url + "images/", done.newAvatarPath.substringBeforeLast('/') + "/")
    }

    private fun upload(image: File): ChangeAvatarResponse {
        // A fresh view model on each call ensures an answer from an earlier upload cannot end the
        // loop below.
        val viewModel = EditAvatarViewModel(commonWeb = koin.get<CommonWeb>())
        viewModel.changeHeadImage(image)
        // The deadline is 10 s; past it, check throws "no answer" instead of looping forever.
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.changeAvatarResponse.value == null) {
            check(System.currentTimeMillis() < end) { "no answer" }
            // Idling the main looper delivers values posted to the main thread, so
            // changeAvatarResponse can be set between polls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.changeAvatarResponse.value!!
    }
}
