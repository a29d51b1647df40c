/*
 * Records a click flag for one course id; both fields are read-only.
 */
package com.privovio.android_littleschoollibrary.entity

data class RootCourseState(
    val courseId: Int,
    val isClicked: Boolean
)
