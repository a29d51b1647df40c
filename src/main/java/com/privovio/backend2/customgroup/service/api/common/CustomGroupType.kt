package com.privovio.backend2.customgroup.service.api.common

/**
 * The kinds of custom (watch-list) groups a member keeps.
 */
enum class CustomGroupType {
    All,
    Stock,
    Broker,
    Warrant,
    UsStock,
    Bond
}
