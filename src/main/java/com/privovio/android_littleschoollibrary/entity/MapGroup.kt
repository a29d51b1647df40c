/*
 * Groups a list of course nodes under one chapter id.
 */
package com.privovio.android_littleschoollibrary.entity

data class MapGroup(
    val courseDataList: List<CourseNode>,
    val chapterId: Int
) {
    /**
     * isClicked and courseList are mutable, so a node can change after the group is built;
     * courseList starts null.
     */
    data class CourseNode(
        val rootId: Int,
        val courseName: String,
        val icon: Int,
        var isClicked: Boolean = false,
        var courseList: List<RootCourseState>? = null
    )
}
