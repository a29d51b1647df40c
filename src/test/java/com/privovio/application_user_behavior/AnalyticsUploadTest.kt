/*
 * Checks that analytics events are stored locally and later sent by the upload worker. Each test
 * starts Koin with the backend services and analytics modules, then initializes the analytics
 * agent with a platform and app id. The test opens and backgrounds an activity, waits for the
 * agent's stored rows, and checks that an upload was enqueued under the worker's unique work name.
 * It then runs the worker directly twice. Without a member token it must fail and keep the rows.
 * After a guest sign-in it must succeed, empty the store, and leave both events on the server
 * tagged with the member id.
 */
package com.privovio.application_user_behavior

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executor
import com.privovio.application_user_behavior.di.analyticsModule
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
import com.privovio.chipkstockholder.HostTestRunner
import com.privovio.chipkstockholder.ShadowFacebookGraphRequests
import com.privovio.data_user_behavior.workermanager.UploadAnalyticsFactory
import com.privovio.data_user_behavior.workermanager.UploadAnalyticsWorker
import com.privovio.domain_user_behavior.data.information.Platform
import com.privovio.domain_user_behavior.usecase.event.GetEventsUseCase
import com.privovio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(HostTestRunner::class)
@Config(application = Application::class, shadows = [ShadowFacebookGraphRequests::class])
class AnalyticsUploadTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StubServer().start()
    /**
     * Runs each task on the calling thread, so work the worker hands to its executors is done
     * before doWork returns.
     */
    private val direct = Executor { it.run() }

    @Before
    fun setUp() {
        // WorkManager and the process lifecycle are started by the manifest's start-up provider
        startKoin {
            androidContext(context)
            modules(backendServicesModule, analyticsModule)
        }
        AnalyticsAgent.initialization(context) {
            platform = Platform.Android
            appId = 43
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /**
     * Reads up to 100 stored rows through the same use case the app injects, blocking the test
     * thread. getOrThrow turns a failed read into a test failure.
     */
    private fun storedEvents() = runBlocking { GlobalContext.get().get<GetEventsUseCase>()(100).getOrThrow() }

    /** Runs the upload worker as WorkManager would. */
    private fun upload(): ListenableWorker.Result = runBlocking {
        // The parameters are built by hand so that doWork can be called directly and its result
        // inspected. The progress and foreground callbacks throw, so any use of them fails the
        // test.
        val parameters = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }
        )
        UploadAnalyticsWorker(context, parameters).doWork()
    }

    @Test
    fun loggedEventAndAppSessionAreStoredThenUploadedByTheWorker() {
        val setting = GlobalContext.get().get<Setting>(BACKEND2_SETTING)
        // The server is pointed at the setting before any request is made, so both uploads below
        // go to it.
        server.pointAt(setting)

        // a screen is opened, an event logged, and the app left: the process goes to the background after 700 ms
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        // The event is logged while the activity is still resumed; only the pause and stop that
        // follow send the process to the background.
        AnalyticsAgent.getInstance().logEvent("open_news", mapOf("newsId" to 7))
        screen.pause().stop()
        // Advancing the looper clock by a full second passes the 700 ms delay, so the background
        // handling runs during this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the agent stores on its own scope: wait for the rows
        val deadline = System.currentTimeMillis() + 20_000
        // The loop stops at two rows or after 20 seconds. On a timeout, the next assertion shows
        // which event names were stored.
        while (storedEvents().size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(setOf("open_news", "appSession"), storedEvents().map { it.name }.toSet())
        // going to the background enqueued the upload
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(UploadAnalyticsFactory.WORK_NAME).get()
        // single() also fails if more than one work item carries that name, so the background step
        // must enqueue exactly one upload.
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)

        // no member token yet: nothing is sent and the events stay
        assertTrue(upload() is ListenableWorker.Result.Failure)
        // Two rows after the failed run show that failure deletes nothing.
        assertEquals(2, storedEvents().size)

        // Signing in as a guest writes a member token into the setting the worker uses. The
        // returned member's id is the prefix expected on each uploaded record.
        val member = server.signInGuest(setting)
        assertTrue(upload() is ListenableWorker.Result.Success)
        assertTrue(storedEvents().isEmpty())
        val uploaded = server.community.analytics
        // Requiring exactly two records rules out one event being sent twice, and the prefix check
        // ties each record to the signed-in member.
        assertTrue(uploaded.toString(), uploaded.size == 2 && uploaded.all { it.startsWith("${member.memberId} ") })
        assertTrue(uploaded.toString(), uploaded.any { "open_news" in it && "newsId" in it } && uploaded.any { "appSession" in it })
    }
}
