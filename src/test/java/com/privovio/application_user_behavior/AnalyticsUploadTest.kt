package com.privovio.application_user_behavior

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executor
import com.privovio.application_user_behavior.di.analyticsModule
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.di.backendServicesModule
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsUploadTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StubServer().start()
    private val direct = Executor { it.run() }

    @Before
    fun setUp() {
        WorkManager.initialize(context, Configuration.Builder().setExecutor(direct).build())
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

    private fun storedEvents() = runBlocking { GlobalContext.get().get<GetEventsUseCase>()(100).getOrThrow() }

    /** Runs the upload worker as WorkManager would. */
    private fun upload(): ListenableWorker.Result = runBlocking {
        val parameters = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") }
        )
        UploadAnalyticsWorker(context, parameters).doWork()
    }

    @Test
    fun loggedEventIsStoredThenUploadedByTheWorker() {
        val setting = GlobalContext.get().get<Setting>(BACKEND2_SETTING)
        server.pointAt(setting)

        AnalyticsAgent.getInstance().logEvent("open_news", mapOf("newsId" to 7))
        // the agent stores on its own scope: wait for the row
        val deadline = System.currentTimeMillis() + 20_000
        while (storedEvents().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("open_news", storedEvents().single().name)

        // no member token yet: nothing is sent and the event stays
        assertTrue(upload() is ListenableWorker.Result.Failure)
        assertEquals(1, storedEvents().size)

        val member = server.signInGuest(setting)
        assertTrue(upload() is ListenableWorker.Result.Success)
        assertTrue(storedEvents().isEmpty())
        val uploaded = server.community.analytics.single()
        assertTrue(uploaded, uploaded.startsWith("${member.memberId} ") && "open_news" in uploaded && "newsId" in uploaded)
    }
}
