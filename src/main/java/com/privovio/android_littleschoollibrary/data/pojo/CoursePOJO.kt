/*
 * Gson model of a course response: a course detail with its references, badge names, a
 * tree-completion flag and the next course. SerializedName ties each property to its JSON key, so
 * renaming a Kotlin property leaves parsing unchanged.
 */
package com.privovio.android_littleschoollibrary.data.pojo

import com.google.gson.annotations.SerializedName

data class CoursePOJO(
  @SerializedName("courseDetail")
  val courseDetail: CourseDetail,
  @SerializedName("badges")
  val badges: List<String>,
  @SerializedName("isTreeCompleted")
  val isTreeCompleted: Boolean,
  @SerializedName("nextCourse")
  val nextCourse: String
) {
  /**
   * Keys of this nested object and its references are capitalised, unlike the top-level ones, and
   * must match the JSON exactly.
   */
  data class CourseDetail(
      @SerializedName("CourseId")
      val courseId: Int,
      @SerializedName("CourseContent")
      val courseContent: String,
      @SerializedName("ViewCount")
      val viewCount: Int,
      @SerializedName("IsReference")
      val isReference: Boolean,
      @SerializedName("ReferenceList")
      val referenceList: List<ReferenceList>,
      @SerializedName("OgImgURL")
      val ogImgURL: String
  ) {
    /**
     * One element of referenceList; its viewCount is separate from the course's own viewCount.
     */
    data class ReferenceList(
        @SerializedName("ReferenceId")
        val referenceId: Int,
        @SerializedName("Description")
        val description: String,
        @SerializedName("ReferenceUrl")
        val referenceUrl: String,
        @SerializedName("ReferenceImage")
        val referenceImage: String,
        @SerializedName("ViewCount")
        val viewCount: Int
    )
  }
}
