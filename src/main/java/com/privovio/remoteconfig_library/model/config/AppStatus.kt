package com.privovio.remoteconfig_library.model.config

/**
 * What the running version may do, with the announcement shown for it.
 */
sealed class AppStatus(open val announcement: String) {
    data class CanUse(override val announcement: String) : AppStatus(announcement)

    /** This version is the one in store review. */
    data class IsUnderReview(override val announcement: String) : AppStatus(announcement)

    /** A newer version exists; this one still works. */
    data class SuggestUpdate(override val announcement: String) : AppStatus(announcement)

    data class IsInMaintain(override val announcement: String) : AppStatus(announcement)

    /** This version is below the minimum: it must be updated. */
    data class NeedUpdate(override val announcement: String) : AppStatus(announcement)
}
