/*
 * Keeps one process-wide analytics agent and passes app events to CreateEventUseCase. The first
 * initialization call builds the instance under double-checked locking. Its constructor blocks
 * while it creates client information for a new random session id, then cancels background uploads
 * and adds an ApplicationObserver to the process lifecycle. Events are sent from fire-and-forget
 * coroutines whose failures are swallowed. Timed events wait in a map keyed by name, from
 * startTimeEvent until endTimeEvent adds their duration. getInstance throws AgentInstallException
 * until initialization has run.
 */
package com.privovio.application_user_behavior

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import com.privovio.application_user_behavior.exception.AgentInstallException
import com.privovio.application_user_behavior.model.ApplicationObserver
import com.privovio.data_user_behavior.workermanager.UploadAnalyticsFactory
import com.privovio.domain_user_behavior.data.event.Event
import com.privovio.domain_user_behavior.data.information.ClientInformation
import com.privovio.domain_user_behavior.data.information.Platform
import com.privovio.domain_user_behavior.usecase.clientinformation.CreateClientInformationUseCase
import com.privovio.domain_user_behavior.usecase.event.CreateEventUseCase
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 客戶端分析
 */
class AnalyticsAgent private constructor(context: Context, private val platform: Platform, private val appId: Int): KoinComponent {
    private constructor(builder: Builder) : this(builder.context, builder.platform, builder.appId)

    /**
     * Empty handler, so an exception in any launched event coroutine is dropped without crashing
     * or being reported.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
    /**
     * Replaced only when the use case in init succeeds; on failure it stays EMPTY.
     */
    private var clientInformation: ClientInformation = ClientInformation.EMPTY

    /**
     * Must stay below exceptionHandler, since property initializers run in declaration order and
     * createScope reads that handler.
     */
    private var coroutineScope: CoroutineScope = createScope()
    private val createClientInformationUseCase: CreateClientInformationUseCase by inject()
    private val createEventUseCase: CreateEventUseCase by inject()
    /**
     * One pending start per name; a repeated startTimeEvent with the same name overwrites the
     * earlier start.
     */
    private val timeEventMap = ConcurrentHashMap<String, Event>()

    companion object {
        // Volatile so the unlocked first null check sees a fully built instance.
        @Volatile
        private var instance: AnalyticsAgent? = null

        // Only the first call builds; later calls ignore their context and block. The application
        // context is used so no Activity is held.
        fun initialization(context: Context, block: Builder.() -> Unit) {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = Builder(context.applicationContext)
                            .apply(block)
                            .build()
                    }
                }
            }
        }

        fun getInstance(): AnalyticsAgent {
            return instance ?: throw AgentInstallException()
        }

        private const val DEFAULT_APP_VERSION = "0.0.0"
    }

    /**
     * Unset fields default to Platform.Android and appId -1.
     */
    class Builder(val context: Context) {
        /**
         * 平台
         */
        var platform: Platform = Platform.Android

        /**
         * appId
         */
        var appId: Int = -1

        fun build(): AnalyticsAgent = AnalyticsAgent(this)
    }

    init {
        // Blocks the caller, which still holds the companion lock, until client information
        // exists; the injected use case is first resolved here, so Koin must already provide it.
        runBlocking {
            createClientInformationUseCase(
                sessionId = UUID.randomUUID().toString(),
                appId = appId,
                platform = platform,
                appVersion = getAppVersion(context),
                osVersion = Build.VERSION.SDK_INT.toString(),
                device = Build.MODEL
            ).onSuccess { result ->
                clientInformation = result
            }
        }

        // 取消背景上傳資料
        UploadAnalyticsFactory.cancel(context)

        ProcessLifecycleOwner.get()
            .lifecycle
            .addObserver(ApplicationObserver())
    }

    private fun createScope(): CoroutineScope {
        return CoroutineScope(SupervisorJob() + CoroutineName("AnalyticsAgent") + Dispatchers.Default + exceptionHandler)
    }

    /**
     * 記錄事件
     *
     * @param name Event name
     * @param descriptions Event description
     */
    fun logEvent(name: String, descriptions: Map<String, Any?>? = null) {
        // The timestamp is read when the coroutine runs on Dispatchers.Default, which can be
        // slightly after this call.
        coroutineScope.launch {
            createEventUseCase.invoke(
                name = name,
                descriptions = descriptions,
                time = System.currentTimeMillis()
            )
        }
    }

    /**
     * 開始計時事件紀錄
     * @param name Event name
     * @param descriptions Event description
     */
    fun startTimeEvent(name: String, descriptions: Map<String, Any?>? = null) {
        val event = Event(
            name = name,
            descriptions = descriptions,
            time = System.currentTimeMillis()
        )

        timeEventMap[name] = event
    }

    /**
     * 結束計時事件記錄
     *
     * call before, [startTimeEvent]
     *
     * @param name Event name
     */
    fun endTimeEvent(name: String) {
        // Removing makes the end one-shot: an unknown name or a second call returns without
        // sending anything.
        val event = timeEventMap.remove(name) ?: return

        // Read before launch so scheduling delay does not inflate the duration. Example: start
        // 1000, end 1250 gives 250; if the clock stepped back to 900, coerceAtLeast yields 0.
        val endTime = System.currentTimeMillis()
        coroutineScope.launch {
            val elapsed = endTime - event.time

            createEventUseCase.invoke(
                name = event.name,
                descriptions = event.descriptions,
                time = event.time,
                duration = elapsed.coerceAtLeast(0)
            )
        }
    }

    /**
     * 取得未結束計時事件
     *
     * @param name Event name
     *
     * @return event 未結束事件或者未找到事件
     */
    fun getNotEndTimeEvent(name: String): Event? {
        // Reads without removing; null once ended or if never started.
        return timeEventMap[name]
    }

    /**
     * 取得 application 版本
     *
     * @param context 目前元件
     *
     * @return 版本號
     */
    private fun getAppVersion(context: Context): String {
        // Falls back to DEFAULT_APP_VERSION when versionName is null or the package lookup fails.
        return try {
            val packageManager = context.packageManager
            val packageName = context.packageName
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageInfo.versionName ?: DEFAULT_APP_VERSION
        }
        catch (ex: PackageManager.NameNotFoundException) {
            DEFAULT_APP_VERSION
        }
    }
}
