/*
 * Holds the unit screen's data. readUnitJson fetches a unit's content into unitData, and the
 * remaining methods pass unit-finished, weekly and total counts, and the course's last clicked
 * unit straight to the shared progress store. That store is the same single one the map and course
 * screens use, so what this screen writes shows up there when they next read it.
 */
package com.privovio.android_littleschoollibrary.ui.unit

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.android_littleschoollibrary.data.LittleSchoolProgress
import com.privovio.android_littleschoollibrary.data.LittleSchoolWeb
import com.privovio.android_littleschoollibrary.data.pojo.CoursePOJO
import com.privovio.backend2.base.extension.checkIsSuccessful
import com.privovio.backend2.base.extension.requireBody
import kotlinx.coroutines.launch

/**
 * 單元頁: 單元內容與閱讀進度
 */
class UnitViewModel(
    private val web: LittleSchoolWeb,
    private val progress: LittleSchoolProgress
) : ViewModel() {

    private val _unitData = MutableLiveData<CoursePOJO>()
    val unitData: LiveData<CoursePOJO> get() = _unitData

    /** 讀取單元內容; 讀取失敗時 unitData 不更新, 頁面維持空白 */
    fun readUnitJson(context: Context, courseId: Int) {
        // Each call starts a separate coroutine. If calls overlap, whichever result arrives last
        // wins.
        viewModelScope.launch {
            // A failed fetch leaves unitData unchanged, so observers only ever see successful
            // content.
            runCatching { web.getUnit(courseId).checkIsSuccessful().requireBody() }
                .onSuccess { _unitData.value = it }
        }
    }

    fun getCourseIsFinish(courseId: Int): Boolean = progress.isUnitFinished(courseId)

    /**
     * Marks the unit in the shared store. The course screen sees it the next time it rebuilds its
     * tree.
     */
    fun setCourseIsFinish(courseId: Int) = progress.setUnitFinished(courseId)

    fun checkWeekDate() = progress.checkWeek()

    fun getCompletedUnitCountWeek(): Int = progress.getCompletedUnitCountWeek()

    /**
     * Takes the new weekly value itself, not an increment, unlike the total below, which takes no
     * count.
     */
    fun setCompletedUnitCountWeek(count: Int) = progress.setCompletedUnitCountWeek(count)

    fun setCompletedUnitCountTotal() = progress.addCompletedUnitCountTotal()

    /**
     * Stores the unit per rootId; the course screen's header reads it back to show the last unit.
     */
    fun setRootLastClickUnit(rootId: Int, courseId: Int) = progress.setRootLastClickUnit(rootId, courseId)
}
