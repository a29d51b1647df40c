package com.privovio.android_littleschoollibrary.ui.course

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 開啟課程頁的資訊
 *
 * @property rootId 課程 id
 * @property uri 由分享連結開啟時的連結, 指向要直接開啟的單元
 */
@Parcelize
data class CourseActivityInfo(
    val rootId: Int,
    val uri: Uri? = null
) : Parcelable
