/*
 * Gson model of the learning map, where chapters and courses arrive as two flat lists.
 * MapViewModel turns the chapters into ChapterEntity values and groups the courses into rows by
 * chapterId, keeping their order.
 */
package com.privovio.android_littleschoollibrary.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * 學習地圖: 章節與依地圖順序排列的課程
 */
data class MapPOJO(
    @SerializedName("chapters")
    val chapters: List<Chapter> = listOf(),
    @SerializedName("courses")
    val courses: List<Course> = listOf()
) {
    /**
     * areaName is nullable and goes unchanged into ChapterEntity.
     */
    data class Chapter(
        @SerializedName("areaId")
        val areaId: Int,
        @SerializedName("areaName")
        val areaName: String?
    )

    /**
     * @property chapterId 0 為第一章之前的課程
     * @property icon 課程圖示的編號 (icon_lesson_N)
     */
    data class Course(
        @SerializedName("rootId")
        val rootId: Int,
        @SerializedName("courseName")
        val courseName: String,
        @SerializedName("chapterId")
        val chapterId: Int,
        @SerializedName("icon")
        val icon: Int
    )
}
