/*
 * Holds display details for one course, such as title, author, view count and domain.
 */
package com.privovio.android_littleschoollibrary.entity

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class CourseInfo(
    val rootId: Int = -1,
    val title: String = "",         //文章標題
    val authorName: String = "",    //作者名字
    val totalViewCount: Int = -1,   //點閱數
    val description: String = "",
    val domainName: String = "",    //網域名稱
    val authorURL: String = ""
)
