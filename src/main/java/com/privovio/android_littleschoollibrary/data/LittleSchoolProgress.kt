/*
 * Keeps learning progress in a private SharedPreferences file. Finished-unit and clicked-course
 * ids are stored as string sets, and each course's last clicked unit is kept under a key ending in
 * that course id. Weekly and total completed-unit counts are stored too. Writes use apply: they
 * are queued to disk, while later reads see them at once. The weekly count is cleared only by
 * checkWeek.
 */
package com.privovio.android_littleschoollibrary.data

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar

/**
 * 使用者在本機的學習進度: 讀完的單元, 點過的課程, 每門課程最後點選的單元, 本週與累計完成的單元數
 */
class LittleSchoolProgress(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun isUnitFinished(courseId: Int): Boolean =
        courseId.toString() in preferences.getStringSet(KEY_FINISHED_UNITS, emptySet()).orEmpty()

    fun setUnitFinished(courseId: Int) {
        // The + operator builds a new set, because the set returned by getStringSet must not be
        // changed in place. Adding an id that is already present leaves the set as it was.
        val finished = preferences.getStringSet(KEY_FINISHED_UNITS, emptySet()).orEmpty() + courseId.toString()
        preferences.edit().putStringSet(KEY_FINISHED_UNITS, finished).apply()
    }

    fun isRootClicked(rootId: Int): Boolean =
        rootId.toString() in preferences.getStringSet(KEY_CLICKED_ROOTS, emptySet()).orEmpty()

    fun setRootClicked(rootId: Int) {
        val clicked = preferences.getStringSet(KEY_CLICKED_ROOTS, emptySet()).orEmpty() + rootId.toString()
        preferences.edit().putStringSet(KEY_CLICKED_ROOTS, clicked).apply()
    }

    /** 沒開過任何單元時為 -1 */
    fun getRootLastClickUnit(rootId: Int): Int = preferences.getInt(KEY_LAST_CLICK_UNIT + rootId, NO_UNIT)

    fun setRootLastClickUnit(rootId: Int, courseId: Int) {
        preferences.edit().putInt(KEY_LAST_CLICK_UNIT + rootId, courseId).apply()
    }

    /** 週的起點 (週一) 換了就把本週完成數歸零 */
    fun checkWeek(now: Calendar = Calendar.getInstance()) {
        val week = weekOf(now)
        // On the first call no week is stored, so the null differs from the current key, and the
        // week is stored and the count zeroed.
        if (preferences.getString(KEY_WEEK, null) != week) {
            preferences.edit().putString(KEY_WEEK, week).putInt(KEY_COMPLETED_WEEK, 0).apply()
        }
    }

    fun getCompletedUnitCountWeek(): Int = preferences.getInt(KEY_COMPLETED_WEEK, 0)

    fun setCompletedUnitCountWeek(count: Int) {
        preferences.edit().putInt(KEY_COMPLETED_WEEK, count).apply()
    }

    fun getCompletedUnitCountTotal(): Int = preferences.getInt(KEY_COMPLETED_TOTAL, 0)

    /**
     * The read and the write are separate steps, so two calls racing on different threads can add
     * only one.
     */
    fun addCompletedUnitCountTotal() {
        preferences.edit().putInt(KEY_COMPLETED_TOTAL, getCompletedUnitCountTotal() + 1).apply()
    }

    /**
     * For a Sunday, firstDayOfWeek MONDAY makes the week run from Monday to Sunday, so setting
     * DAY_OF_WEEK to MONDAY moves back six days. Every day of one week therefore yields the same
     * key. MONTH is zero-based, hence the + 1.
     */
    private fun weekOf(now: Calendar): String {
        val monday = (now.clone() as Calendar).apply {
            firstDayOfWeek = Calendar.MONDAY
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }
        return "%04d-%02d-%02d".format(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH) + 1, monday.get(Calendar.DAY_OF_MONTH))
    }

    companion object {
        const val NO_UNIT = -1
        private const val PREFERENCES_NAME = "littleschoollibrary_progress"
        private const val KEY_FINISHED_UNITS = "finishedUnits"
        private const val KEY_CLICKED_ROOTS = "clickedRoots"
        private const val KEY_LAST_CLICK_UNIT = "lastClickUnit_"
        private const val KEY_WEEK = "week"
        private const val KEY_COMPLETED_WEEK = "completedUnitCountWeek"
        private const val KEY_COMPLETED_TOTAL = "completedUnitCountTotal"
    }
}
