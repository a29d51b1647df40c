package com.privovio.publicfeature.focusindustry

/**
 * 指數編制類別（3=細產業 0=概念股）
 *
 * @property typeNumber 指數編制類別的數字
 * @property typeName 指數編制類別的名稱
 */
enum class IndexCompilationType(val typeNumber: Int, val typeName: String) {

    /**
     * The codes are not ordinal (Detail is 3, Concept is 0), so use typeNumber, never ordinal.
     */
    Detail(typeNumber = 3, typeName = "細產業"),

    Concept(typeNumber = 0, typeName = "概念股")
}
