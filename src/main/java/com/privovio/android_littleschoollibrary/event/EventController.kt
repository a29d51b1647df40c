/*
 * Singleton that turns screen actions into named analytics events, each with a string map of
 * course and unit ids and names, and sends them through AnalyticAdapter. Course-level events carry
 * the root pair and unit-level events also carry the course pair. Reading time is reported as a
 * timed event: the start call stores its parameters in readDurationParams, and the end call sends
 * them back and clears them. Start and end must therefore be paired, and the object keeps this
 * state across screens.
 */
package com.privovio.android_littleschoollibrary.event

import com.privovio.android_analytics.AnalyticAdapter

/**
 * 小學堂的事件紀錄, 經 [AnalyticAdapter] 送出
 */
class EventController private constructor() {

    companion object {
        /**
         * The lazy delegate builds the instance on first use, and by default the initialization is
         * synchronized, so every caller gets the same object.
         */
        private val INSTANCE: EventController by lazy { EventController() }

        fun getInstance(): EventController = INSTANCE

        /**
         * Parameter keys shared by all events, so the key names are the same across events.
         */
        private const val ROOT_ID = "rootId"
        private const val ROOT_NAME = "rootName"
        private const val COURSE_ID = "courseId"
        private const val COURSE_NAME = "courseName"
        private const val DURATION = "duration"
        /**
         * The timed event's name. Start and end must use the same name for the analytics side to
         * pair them.
         */
        private const val READ_DURATION = "LittleSchool_Read_Duration"
    }

    /**
     * Builds the two-entry root map, for example rootId "12" and rootName "Math" become
     * {rootId=12, rootName=Math}.
     */
    private fun root(rootId: String, rootName: String) = mapOf(ROOT_ID to rootId, ROOT_NAME to rootName)

    /**
     * Adds courseId and courseName to the root map, giving four entries. Map plus keeps the root
     * entries first.
     */
    private fun topic(rootId: String, rootName: String, courseId: String, courseName: String) =
        root(rootId, rootName) + mapOf(COURSE_ID to courseId, COURSE_NAME to courseName)

    /** 閱讀計時中的單元參數, 結束計時時要帶同樣的參數 */
    private var readDurationParams: Map<String, String>? = null

    /**
     * This event carries no parameters, unlike every other event here.
     */
    fun logEventViewLearnMap() = AnalyticAdapter.logEvent("LittleSchool_View_LearnMap")

    /**
     * The course-level events from here down differ only in their event name, and all send the
     * same root map.
     */
    fun logEventViewCourse(rootId: String, rootName: String) =
        AnalyticAdapter.logEvent("LittleSchool_View_Course", root(rootId, rootName))

    fun logEventClickCourseShare(rootId: String, rootName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Click_Course_Share", root(rootId, rootName))

    fun logEventClickCoursePreviouspage(rootId: String, rootName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Click_Course_PreviousPage", root(rootId, rootName))

    fun logEventClickCourseAuthor(rootId: String, rootName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Click_Course_Author", root(rootId, rootName))

    fun logEventClickCourseExtend(rootId: String, rootName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Click_Course_Extend", root(rootId, rootName))

    fun logEventClickCourseStart(rootId: String, rootName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Click_Course_Start", root(rootId, rootName))

    fun logEventClickCourseContinue(rootId: String, rootName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Click_Course_Continue", root(rootId, rootName))

    /**
     * The unit-level events from here down send the four-entry topic map. The scroll variants are
     * named after the depths 10, 25, 50, 80 and 100.
     */
    fun logEventViewTopic(rootId: String, rootName: String, courseId: String, courseName: String) =
        AnalyticAdapter.logEvent("LittleSchool_View_Topic", topic(rootId, rootName, courseId, courseName))

    fun logEventScrollTopic10(rootId: String, rootName: String, courseId: String, courseName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Scroll_Topic_10", topic(rootId, rootName, courseId, courseName))

    fun logEventScrollTopic25(rootId: String, rootName: String, courseId: String, courseName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Scroll_Topic_25", topic(rootId, rootName, courseId, courseName))

    fun logEventScrollTopic50(rootId: String, rootName: String, courseId: String, courseName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Scroll_Topic_50", topic(rootId, rootName, courseId, courseName))

    fun logEventScrollTopic80(rootId: String, rootName: String, courseId: String, courseName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Scroll_Topic_80", topic(rootId, rootName, courseId, courseName))

    fun logEventScrollTopic100(rootId: String, rootName: String, courseId: String, courseName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Scroll_Topic_100", topic(rootId, rootName, courseId, courseName))

    fun logEventClickNexttopic(rootId: String, rootName: String, courseId: String, courseName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Click_NextTopic", topic(rootId, rootName, courseId, courseName))

    fun logEventClickTopicPreviousPage(rootId: String, rootName: String, courseId: String, courseName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Click_Topic_PreviousPage", topic(rootId, rootName, courseId, courseName))

    fun logEventClickTopicShare(rootId: String, rootName: String, courseId: String, courseName: String) =
        AnalyticAdapter.logEvent("LittleSchool_Click_Topic_Share", topic(rootId, rootName, courseId, courseName))

    /** 單元停留秒數 */
    fun logEventReadDuration(rootId: String, rootName: String, courseId: String, courseName: String, duration: String) =
        AnalyticAdapter.logEvent("LittleSchool_Topic_Duration", topic(rootId, rootName, courseId, courseName) + (DURATION to duration))

    /** 開始計時閱讀單元 (計時事件) */
    fun logEventFlurryReadDuration(rootId: String, rootName: String, courseId: String, courseName: String) {
        // The map is built once and used both for the start event and, through the stored field,
        // for the later end event.
        val params = topic(rootId, rootName, courseId, courseName)
        // Starting again before an end replaces the stored parameters, so the next end uses the
        // newest unit's map.
        readDurationParams = params
        AnalyticAdapter.logEvent(READ_DURATION, params, isTimedEvent = true)
    }

    /** 結束 [logEventFlurryReadDuration] 開始的計時 */
    fun logEventFlurryReadDurationEnd() {
        // Called without a prior start, or a second time, this passes null parameters, because the
        // field is cleared below.
        AnalyticAdapter.logEndTimedEvent(READ_DURATION, readDurationParams)
        // Clearing the field keeps a later end from reusing the parameters of a unit that has
        // already ended.
        readDurationParams = null
    }
}
