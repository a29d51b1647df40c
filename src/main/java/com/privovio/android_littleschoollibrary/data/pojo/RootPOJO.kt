package com.privovio.android_littleschoollibrary.data.pojo

import com.google.gson.annotations.SerializedName

/**
 * 一門課程: 課程資訊與其章節/單元樹
 */
data class RootPOJO(
    @SerializedName("rootId")
    val rootId: Int,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("authorName")
    val authorName: String = "",
    @SerializedName("totalViewCount")
    val totalViewCount: Int = 0,
    @SerializedName("description")
    val description: String = "",
    @SerializedName("domainName")
    val domainName: String = "",
    @SerializedName("authorURL")
    val authorURL: String = "",
    @SerializedName("nodes")
    val nodes: List<Node> = listOf()
) {
    /**
     * @property courseNodeType 2 為單元
     * @property parentCourseId 0 為最上層
     */
    data class Node(
        @SerializedName("courseId")
        val courseId: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("levelIndex")
        val levelIndex: List<Int> = listOf(),
        @SerializedName("courseNodeType")
        val courseNodeType: Int,
        @SerializedName("parentCourseId")
        val parentCourseId: Int,
        @SerializedName("childrenCourseId")
        val childrenCourseId: List<Int> = listOf()
    )
}
