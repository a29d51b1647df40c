package com.privovio.cunstomgroup.model.setting

/**
 * Kind of custom group list. [marketType] is the key under which the cache keeps the groups of
 * this kind.
 */
enum class GroupType(val marketType: String) {
    Tw("TW"),
    Us("US")
}
