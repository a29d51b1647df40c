package com.privovio.cunstomgroup.model.setting

/**
 * Language of stock names in search results and search history.
 */
enum class Language {
    TRADITIONAL_CHINESE,
    ENGLISH
}
