package com.privovio.android_littleschoollibrary.ui.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 單元頁按「下一單元」後回傳給課程頁的資訊
 *
 * @property rootId 課程 id
 * @property courseId 要開啟的單元 id
 * @property courseName 要開啟的單元名稱
 * @property previousCourseId 剛看完的單元 id
 */
@Parcelize
data class PreviousUnitInfo(
    val rootId: Int,
    val courseId: Int,
    val courseName: String,
    val previousCourseId: Int
) : Parcelable
