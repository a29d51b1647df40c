package com.privovio.community.model.forum

import android.view.View

/** Tells a list's video player which row to play: positions, rows' data and where their players sit. */
interface IVideoPlayTargetDetector<T> {
    fun getTargetPosition(isEndOfList: Boolean): Int

    fun getData(index: Int): T?

    fun isDataNeedToPlay(data: T?): Boolean

    fun getFirstVisiblePosition(): Int

    fun getLastVisiblePosition(): Int

    fun getVisibleVideoPlayViewYPosition(playPosition: Int): Int

    fun getViewChildAt(index: Int): View?

    fun isIndexAvailable(index: Int): Boolean

    fun recyclerViewCanScrollVertically(direction: Int): Boolean
}
