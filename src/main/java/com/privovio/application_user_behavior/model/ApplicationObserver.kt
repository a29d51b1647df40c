package com.privovio.application_user_behavior.model

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.privovio.application_user_behavior.AnalyticsAgent
import com.privovio.application_user_behavior.model.event.endAppSessionEvent
import com.privovio.application_user_behavior.model.event.startAppSessionEvent
import com.privovio.domain_user_behavior.uploadtrigger.UploadAnalyticsManager
import com.privovio.domain_user_behavior.uploadtrigger.data.UploadEvent
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Follows the app process: a session event from foreground to background, and an upload of what is
 * stored when the app goes to the background.
 */
internal class ApplicationObserver : DefaultLifecycleObserver, KoinComponent {
    private val uploadAnalyticsManager: UploadAnalyticsManager by inject()

    override fun onStart(owner: LifecycleOwner) {
        AnalyticsAgent.getInstance().startAppSessionEvent()
    }

    override fun onStop(owner: LifecycleOwner) {
        AnalyticsAgent.getInstance().endAppSessionEvent()
        uploadAnalyticsManager.sendEvent(UploadEvent.Flush)
    }
}
