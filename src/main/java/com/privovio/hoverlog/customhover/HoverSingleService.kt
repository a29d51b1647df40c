/*
 * Runs the floating log overlay as a hover menu service. On create it subscribes to the logger's
 * event stream on a computation thread and drops any event whose type is switched off in shared
 * preferences. It stores each accepted event in cacheMap under a rising id and publishes the
 * newest-first list to the hover view on the main thread. Each event also starts a timer that
 * removes it after hoverView.logExistTime milliseconds and publishes the list again. Access to
 * cacheMap goes through lock, because event handling and timer callbacks run off the main thread.
 * Every subscription is added to disposables, which onDestroy disposes.
 */
package com.privovio.hoverlog.customhover

import android.content.Intent
import com.privovio.hoverlog.CMoneyLogger
import com.privovio.hoverlog.EventType
import com.privovio.hoverlog.LogData
import com.privovio.hoverlog.hover.HoverMenu
import com.privovio.hoverlog.hover.HoverMenuService
import com.privovio.hoverlog.hover.HoverView
import com.privovio.hoverlog.recyclerview.ShowEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class HoverSingleService : HoverMenuService() {
    /**
     * Events shown right now, keyed by the idGenerator id; each entry is removed by its own timer.
     */
    private val cacheMap: MutableMap<Long, ShowEvent> = mutableMapOf()
    private val idGenerator = AtomicLong(0)

    private val showLogProcessor: PublishProcessor<List<ShowEvent>> = PublishProcessor.create()
    private val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }
    private val lock: Any by lazy {
        Any()
    }

    override fun onCreate() {
        super.onCreate()
        CMoneyLogger.logProcessor
            .subscribeOn(Schedulers.computation())
            .filter {
                // Preferences are read again for every event, so a changed toggle applies to the
                // next event without resubscribing.
                isLogEnabled(it.type)
            }
            .subscribeBy {
                dealEventLog(it)
            }
            .addTo(disposables)

        showLogProcessor
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy {
                // showLogProcessor switches to the main thread before this call, so the view is
                // only touched from the UI thread.
                hoverView.showLog(it)
            }
            .addTo(disposables)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onHoverMenuLaunched(intent: Intent, hoverView: HoverView) {
        // Called when HoverMenu is launched.
        hoverView.menu = createHoverMenu()

        // The menu starts collapsed.
        hoverView.collapse()
        hoverView.enableDebugMode(false)
    }

    private fun createHoverMenu(): HoverMenu {
        return SingleSectionHoverMenu(applicationContext)
    }

    private fun isLogEnabled(type: EventType): Boolean {
        val instance = HoverSharedPreferenceManager.getInstance(this)
        return (instance.isLogFirebase && type == EventType.FIREBASE)
                || (instance.isLogUserBehavior && type == EventType.USER_BEHAVIOR)
                || (instance.isLogTrialCheck && type == EventType.TRIAL_CHECK)
                || (instance.isLogAppsFlyer && type == EventType.APPS_FLYER)
    }

    private fun dealEventLog(logData: LogData) {
        // The id is taken outside the lock but is atomic, so ids stay unique and increasing. Ids
        // 0, 1 and 2 are therefore shown as 2, 1, 0.
        val key = idGenerator.getAndIncrement()
        synchronized(lock) {
            val value = ShowEvent(key, logData.eventString, logData.valueString, logData.type)
            cacheMap[key] = value
        }
        showLogProcessor.offer(getShowList())
        launchDelayRemoveJob(key)
    }

    private fun launchDelayRemoveJob(key: Long) {
        var timerDisposable: Disposable? = null
        // The lambda reads timerDisposable only when the timer fires, after the assignment has
        // completed. It then removes its own entry from disposables; remove also disposes it, so
        // the composite does not grow with each logged event.
        timerDisposable = Single.timer(hoverView.logExistTime, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .subscribeBy {
                synchronized(lock) {
                    if (cacheMap.isEmpty().not()) {
                        cacheMap.remove(key)
                    }
                }
                showLogProcessor.offer(getShowList())
                timerDisposable?.let { disposables.remove(it) }
            }
            .addTo(disposables)
    }

    private fun getShowList(): List<ShowEvent> {
        // The values are copied while holding the lock, and the copy is sorted afterwards so the
        // lock is held only briefly.
        return synchronized(lock) { cacheMap.values.toList() }
            .sortedByDescending { it.id }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // When application removed from Recent Apps
        super.onTaskRemoved(rootIntent)
    }
}
