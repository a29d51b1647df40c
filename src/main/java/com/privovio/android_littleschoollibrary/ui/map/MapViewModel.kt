/*
 * Holds the learning map screen's data. getMapGroupList fetches the map, stores the chapters and
 * packs courses into rows of up to two that never cross a chapter boundary. getRootList fetches
 * one course at a time and adds that course's unit-finished states to rootMap. Click and finished
 * flags come from the shared progress store. A course's clicked flag is read only while the rows
 * are built, so setRootIsClicked shows up only after the rows are built again.
 */
package com.privovio.android_littleschoollibrary.ui.map

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.android_littleschoollibrary.data.LittleSchoolProgress
import com.privovio.android_littleschoollibrary.data.LittleSchoolWeb
import com.privovio.android_littleschoollibrary.data.pojo.MapPOJO
import com.privovio.android_littleschoollibrary.entity.ChapterEntity
import com.privovio.android_littleschoollibrary.entity.MapGroup
import com.privovio.android_littleschoollibrary.entity.RootCourseState
import com.privovio.android_littleschoollibrary.ui.course.TreeNode
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.requireBody
import com.privovio.integration.R
import kotlinx.coroutines.launch

/**
 * 學習地圖: 依章節排成每列至多兩門的課程, 與每門課程各單元的完成狀態
 */
class MapViewModel(
    private val web: LittleSchoolWeb,
    private val progress: LittleSchoolProgress
) : ViewModel() {

    /**
     * Starts as an empty map, so observers get a non-null value before any course has loaded.
     */
    private val _rootMap = MutableLiveData<Map<Int, List<RootCourseState>>>(emptyMap())

    /** rootId -> 該課程各單元是否已讀完 */
    val rootMap: LiveData<Map<Int, List<RootCourseState>>> get() = _rootMap

    /**
     * Replaced on each getMapGroupList call. It becomes empty when a fetch fails, because the
     * fallback MapPOJO has no chapters.
     */
    private var chapterList: List<ChapterEntity> = emptyList()

    /**
     * 讀取地圖; 同一章的課程兩兩一列, 換章就換列. 讀取失敗時為空地圖.
     */
    suspend fun getMapGroupList(context: Context): List<MapGroup> {
        // Any failure falls back to an empty MapPOJO, so the function returns no rows instead of
        // throwing.
        val map = runCatching { web.getMap().checkIsSuccessful().requireBody() }.getOrDefault(MapPOJO())
        chapterList = map.chapters.map { ChapterEntity(it.areaId, it.areaName) }
        val rows = mutableListOf<MapGroup>()
        // Courses keep the server's order, and a row is closed when the chapter changes. For
        // example, chapters 0,1,1,1,2 give the rows [0], [1,1], [1] and [2].
        map.courses.forEach { course ->
            val node = MapGroup.CourseNode(
                rootId = course.rootId,
                courseName = course.courseName,
                icon = lessonIcon(course.icon),
                isClicked = progress.isRootClicked(course.rootId)
            )
            val last = rows.lastOrNull()
            // Joins the last row only when it has the same chapterId and holds fewer than two
            // courses. Otherwise the course starts a new row.
            if (last != null && last.chapterId == course.chapterId && last.courseDataList.size < 2) {
                // The row is replaced with an extended copy, not mutated.
                rows[rows.lastIndex] = last.copy(courseDataList = last.courseDataList + node)
            } else {
                rows += MapGroup(listOf(node), course.chapterId)
            }
        }
        return rows
    }

    /** 最近一次 [getMapGroupList] 讀到的章節 */
    fun getChapterList(): List<ChapterEntity> = chapterList

    /** 讀取課程的單元並更新 [rootMap]; 讀取失敗時不更新 */
    fun getRootList(context: Context, rootId: Int) {
        // The network call suspends and the result is handled back on viewModelScope's main
        // dispatcher, where setting value is allowed.
        viewModelScope.launch {
            // Failures are swallowed, so rootMap keeps its previous entry for this rootId, or has
            // none.
            runCatching { web.getRoot(rootId).checkIsSuccessful().requireBody() }.onSuccess { root ->
                val units = root.nodes
                    .filter { it.courseNodeType == TreeNode.TYPE_UNIT }
                    .map { RootCourseState(it.courseId, progress.isUnitFinished(it.courseId)) }
                // Adds or replaces only this rootId's entry and keeps the others, so results from
                // several calls build up in one map.
                _rootMap.value = _rootMap.value.orEmpty() + (rootId to units)
            }
        }
    }

    /**
     * Writes only to the progress store. Rows already built keep their old isClicked.
     */
    fun setRootIsClicked(rootId: Int) = progress.setRootClicked(rootId)

    companion object {
        // The list order gives the number-to-drawable mapping: number N picks element N-1.
        private val LESSON_ICONS = listOf(
            R.drawable.icon_lesson_1, R.drawable.icon_lesson_2, R.drawable.icon_leeson_3, R.drawable.icon_lesson_4,
            R.drawable.icon_lesson_5, R.drawable.icon_leeson_6, R.drawable.icon_lesson_7, R.drawable.icon_leeson_8,
            R.drawable.icon_lesson_9, R.drawable.icon_lesson_10, R.drawable.icon_lesson_11, R.drawable.icon_lesson_12,
            R.drawable.icon_lesson_13, R.drawable.icon_lesson_14, R.drawable.icon_lesson_15, R.drawable.icon_lesson_16,
            R.drawable.icon_lesson_17, R.drawable.icon_lesson_18, R.drawable.icon_lesson_19, R.drawable.icon_lesson_20,
            R.drawable.icon_lesson_21, R.drawable.icon_lesson_22, R.drawable.icon_lesson_23, R.drawable.icon_lesson_24
        )

        /** 圖示編號 1..24 對應的圖; 其他編號用第一個 */
        private fun lessonIcon(number: Int): Int = LESSON_ICONS.getOrElse(number - 1) { LESSON_ICONS[0] }
    }
}
