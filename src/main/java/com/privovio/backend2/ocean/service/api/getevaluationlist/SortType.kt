package com.privovio.backend2.ocean.service.api.getevaluationlist

/** The order of a member's reviews. */
enum class SortType(val value: Int) {
    LatestToOldest(0),
    OldestToLatest(1)
}
