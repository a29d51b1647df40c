package com.privovio.backend2.base.model.request

/**
 * A language a call asks its answer in, with its weight (sent as `Accept-Language`).
 *
 * @property tag the language tag, e.g. "zh-TW"
 * @property weight 0.0..1.0, the higher preferred
 */
data class Language(val tag: String, val weight: Double) {

    override fun toString(): String = "$tag;q=$weight"

    companion object {
        fun zhTw(weight: Double): Language = Language("zh-TW", weight)

        fun enUs(weight: Double): Language = Language("en-US", weight)

        /** The `Accept-Language` value for [languages], e.g. "zh-TW;q=1.0,en-US;q=0.9". */
        fun toHeader(languages: List<Language>): String = languages.joinToString(",")
    }
}
