/*
 * Parses version strings into three integer parts plus an optional suffix, and orders versions
 * part by part. from finds the first major.minor.patch pattern, then splits the patch text into
 * its leading digits and whatever follows. When nothing matches, it returns one shared 0.0.0
 * instance. toString appends the suffix directly, so a parsed suffix keeps its own separator.
 */
package com.privovio.inventorywebcrawler.domain.data

/**
 * The versionName is format in [major].[minor].[patch]-[Metadata] or [major].[minor].[patch]
 * [major], [minor] and [patch] must be integer value. Comparison is via these order.
 */
data class Version(
    val big: Int,
    val middle: Int,
    val small: Int,
    val suffix:String?,
) : Comparable<Version>{

    override fun compareTo(other: Version): Int = COMPARATOR.compare(this, other)

    override fun toString(): String {
        // A blank suffix counts as none, and the suffix is joined with no separator, so Version(1,
        // 2, 3, "-beta") prints 1.2.3-beta.
        val suffixFormat = if(suffix.isNullOrBlank()) "" else suffix
        return "$big.$middle.$small${suffixFormat}"
    }

    companion object{
        private val COMPARATOR: Comparator<Version> by lazy {
            Comparator<Version> { version1, version2 ->
                when (val big = version1.big.compareTo(version2.big)) {
                    0 -> when (val middle = version1.middle.compareTo(version2.middle)) {
                        0 -> when (val small = version1.small.compareTo(version2.small)) {
                            0 -> {
                                // When the numbers are equal, a version without a suffix sorts
                                // before one with a suffix: 1.2.3 < 1.2.3-beta, because
                                // false.compareTo(true) is negative.
                                if (version1.suffix.isNullOrBlank()) {
                                    version2.suffix.isNullOrBlank().compareTo(true)
                                } else {
                                    if (version2.suffix.isNullOrBlank()) {
                                        version2.suffix.isNullOrBlank().compareTo(false)
                                    } else {
                                        // When both suffixes are present they use plain string
                                        // order, so -alpha < -beta.
                                        version1.suffix.compareTo(version2.suffix)
                                    }
                                }
                            }
                            else -> small
                        }
                        else -> middle
                    }
                    else -> big
                }
            }
        }
        private val VERSION_REGEX: Regex by lazy {
            ("""(\d+)\.(\d+)\.(\d+.*$)""").toRegex()
        }
        private val SMALL_VALUE_REGEX : Regex by lazy { """(\d+)(.*)""".toRegex()}

        private val DEFAULT: Version by lazy {
            Version(
                big = 0,
                middle = 0,
                small = 0,
                suffix = null
            )
        }

        @JvmStatic
        fun from(versionName:String) : Version {
            // find searches anywhere in the text, so the v in v1.2.3 is skipped, and text without
            // the pattern yields 0.0.0.
            val result = VERSION_REGEX.find(versionName) ?: return DEFAULT
            val groupValues = result.groupValues
            val big = groupValues.getOrNull(1)?.toIntOrNull().orZero()
            val middle = groupValues.getOrNull(2)?.toIntOrNull().orZero()
            // Group 3 holds the patch digits together with the rest of the string, for example
            // 3-beta.
            val smallAndSuffix = groupValues.getOrNull(3) ?: "0"

            val smallResult = SMALL_VALUE_REGEX.find(smallAndSuffix)

            if (smallResult == null){
                val smallValue = smallAndSuffix.toIntOrNull()
                val small = smallValue.orZero()

                return Version(big,middle,small,null)
            }else{
                val groupValues = smallResult.groupValues
                // toIntOrNull yields null when the digit run exceeds the Int range.
                val small = groupValues.getOrNull(1)?.toIntOrNull().orZero()
                val suffix = groupValues.getOrNull(2)

                return  Version(big,middle,small,suffix)
            }
        }
    }
}
