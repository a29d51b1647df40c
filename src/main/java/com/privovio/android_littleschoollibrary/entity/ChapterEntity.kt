/*
 * Pairs a numeric area id with an area name that may be null.
 */
package com.privovio.android_littleschoollibrary.entity

data class ChapterEntity(
    val areaId: Int,
    val areaName: String?
)
