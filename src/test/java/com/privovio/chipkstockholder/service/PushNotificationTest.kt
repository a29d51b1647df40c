package com.privovio.chipkstockholder.service

import com.privovio.chipkstockholder.view.waitFor
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.chipkstockholder.model.intent.Page
import com.privovio.chipkstockholder.model.intent.RedirectResult
import com.privovio.chipkstockholder.stuff.sharedpreferences.AppPreferences
import com.privovio.chipkstockholder.view.login.WelcomeActivity
import com.privovio.notify_library.worker.AddArriveCountWorker
import com.privovio.notify_library.worker.AddClickCountWorker
import com.privovio.stubserver.Account
import com.privovio.stubserver.StubServer
import java.util.UUID
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A push message, as Firebase hands it to the app's messaging service on a device where the app
 * runs (ChipKLiteApplication and its Koin graph, pointed at the stand-in server, a guest signed in).
 */
@RunWith(HostTestRunner::class)
@Config(shadows = [ShadowFacebookGraphRequests::class])
class PushNotificationTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val server = StubServer().start()
    private lateinit var member: Account
    private val direct = Executor { it.run() }

    @Before
    fun signedInGuestOnTheStandInServer() {
        val koin = GlobalContext.get()
        val setting = koin.get<Setting>(BACKEND2_SETTING)
        server.pointAt(setting)
        koin.get<AppPreferences>().chipKServerTemplate = server.url
        member = server.signInGuest(setting)
    }

    @After
    fun stop() {
        stopKoin()
        server.shutdown()
    }

    @Test
    fun pushIsShownCountedAndItsTapOpensWelcomeWithItsPage() {
        val service = Robolectric.setupService(ChipKStockHolderMessagingService::class.java)
        // Firebase gives the device its push token: the service keeps it for the app
        service.onNewToken(TOKEN)
        assertEquals(TOKEN, GlobalContext.get().get<AppPreferences>().pushToken)
        tokenRegisteredWithFirebaseMessaging(TOKEN)

        service.onMessageReceived(
            RemoteMessage.Builder("0@gcm.googleapis.com").setData(
                mapOf("title" to "Watch list", "msg" to "A stock on it moved", "sn" to "42", "linkType" to "15")
            ).build()
        )
        // a second push while the first still shows: its tap opens its own page
        service.onMessageReceived(
            RemoteMessage.Builder("0@gcm.googleapis.com").setData(
                mapOf("title" to "中華電", "msg" to "News", "sn" to "43", "linkType" to "10", "commKey" to "2412")
            ).build()
        )

        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .associateBy { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }
        assertEquals(setOf("Watch list", "中華電"), shown.keys)
        assertEquals("A stock on it moved", shown.getValue("Watch list").extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val posted = shown.getValue("中華電")
        assertTrue(runEnqueued(AddArriveCountWorker::class.java).all { it is ListenableWorker.Result.Success })
        assertEquals(setOf(member.memberId), server.community.notificationCounted("arrive", 42))
        assertEquals(setOf(member.memberId), server.community.notificationCounted("arrive", 43))

        // the tap opens the welcome screen, which counts the click and takes the page (linkType 10:
        // the stock's news) on to the login step, where the signed-in user is sent to it
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(WelcomeActivity::class.java.name, tap.component?.className)
        ActivityScenario.launch<WelcomeActivity>(tap).use {
            val next = waitFor("the welcome screen to start the login step") {
                shadowOf(context).nextStartedActivity
            }
            val redirect = next.getBundleExtra("app_redirect_bundle")?.getParcelable<RedirectResult>("app_redirect_page")
            assertEquals(RedirectResult.ToPage(Page.StockDetail.News("2412")), redirect)
        }
        assertTrue(runEnqueued(AddClickCountWorker::class.java).single() is ListenableWorker.Result.Success)
        assertEquals(setOf(member.memberId), server.community.notificationCounted("click", 43))
    }

    /**
     * The token as Firebase Messaging keeps it once the device is registered (its store of tokens,
     * scope "*" of the sender id), so asking it for the token needs no network.
     */
    private fun tokenRegisteredWithFirebaseMessaging(token: String) {
        FirebaseMessaging.getInstance()
        val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        val value = JSONObject().put("token", token).put("appVersion", appVersion)
            .put("timestamp", System.currentTimeMillis()).toString()
        context.getSharedPreferences("com.google.android.gms.appid", 0).edit()
            .putString("|T|0|*", value).commit()
    }

    /** Runs the enqueued requests of [worker] as WorkManager would, each with its input. */
    private fun runEnqueued(worker: Class<out ListenableWorker>): List<ListenableWorker.Result> = runBlocking {
        WorkManager.getInstance(context).getWorkInfosByTag(worker.name).get().map { info ->
            val input: Data = withContext(Dispatchers.IO) {
                WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!.input
            }
            val parameters = WorkerParameters(
                UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
                WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
                { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }
            )
            worker.getConstructor(android.content.Context::class.java, WorkerParameters::class.java)
                .newInstance(context, parameters).startWork().get()
        }
    }

    private companion object {
        const val TOKEN = "device-push-token"
    }
}
