package com.privovio.community.page.main

import androidx.fragment.app.Fragment
import com.privovio.community.model.analytics.CommunityLogger
import com.privovio.community.model.analytics.event.CommunityTimeEvent

/**
 * A community page that times how long it is shown ([communityTimeEvent], from resume to pause)
 * and takes the host's back key first.
 */
abstract class LoggerFragment : Fragment() {

    abstract val communityTimeEvent: CommunityTimeEvent

    private var timing: CommunityTimeEvent? = null

    override fun onResume() {
        super.onResume()
        timing = communityTimeEvent.also { CommunityLogger.logTimeEvent(it) }
    }

    override fun onPause() {
        super.onPause()
        timing?.let { CommunityLogger.endTimeEvent(it) }
        timing = null
    }

    /** True when the host may handle the back key itself; false when the page used it. */
    open fun onBackPressed(): Boolean = true
}
