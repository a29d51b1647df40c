package com.privovio.chipkstockholder

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.privovio.backend2.billing.service.BillingWeb
import com.privovio.backend2.billing.service.common.Authorization
import com.privovio.chipkstockholder.model.dialog.announcement.AnnouncementDataManager
import com.privovio.chipkstockholder.model.inappreview.InAppReviewUseCase
import com.privovio.chipkstockholder.stuff.ChipKLiteConfig
import com.privovio.chipkstockholder.view.dialog.AnnouncementDialog
import com.privovio.chipkstockholder.view.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * Watches the app's activities. Each time the app comes to the foreground (its first activity
 * started) the opening is counted for the in-app review, and the first time the main screen shows
 * in that session, the open-app announcement is shown when the remote config asks for it for the
 * member's authorization.
 */
class AppActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks, KoinComponent {

    private var startedActivities = 0

    /**
     * True from the app coming to the foreground until the main screen has had its chance to show
     * the announcement.
     */
    private var isAnnouncementPending = false

    /** True when the last stopped activity was stopped to be recreated for a configuration change. */
    private var isActivityChangingConfigurations = false

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities == 0 && !isActivityChangingConfigurations) {
            isAnnouncementPending = true
            countOpenApp()
        }
        startedActivities++
    }

    override fun onActivityResumed(activity: Activity) {
        if (isAnnouncementPending && activity is MainActivity) {
            isAnnouncementPending = false
            showAnnouncement(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        isActivityChangingConfigurations = activity.isChangingConfigurations
        startedActivities = (startedActivities - 1).coerceAtLeast(0)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    /**
     * The in-app review counts openings per member, so nothing is counted before the user scope
     * (a signed-in member or guest) exists.
     */
    private fun countOpenApp() {
        val userScope = getKoin().getScopeOrNull(ChipKLiteConfig.USER_SCOPE_ID) ?: return
        getKoin().get<CoroutineScope>().launch {
            userScope.get<InAppReviewUseCase>().openApp()
        }
    }

    private fun showAnnouncement(activity: MainActivity) {
        activity.lifecycleScope.launch {
            // A member whose authorization can't be read is taken as not paying.
            val authState = getKoin().getOrNull<BillingWeb>()?.getAuthStatus()?.getOrNull()?.state
                ?: Authorization.State.Free
            val dataManager = getKoin().get<AnnouncementDataManager>()
            val fragmentManager = activity.supportFragmentManager
            if (dataManager.isShowAnnouncement(authState) &&
                fragmentManager.findFragmentByTag(AnnouncementDialog.TAG) == null &&
                !fragmentManager.isStateSaved
            ) {
                AnnouncementDialog.newInstance().show(fragmentManager, AnnouncementDialog.TAG)
            }
        }
    }
}
