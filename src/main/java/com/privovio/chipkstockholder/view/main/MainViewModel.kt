/*
 * Provides the main screen's state and actions: which custom stock group page to show, tab
 * re-selection events, and the in-app review prompt. Each action is launched in viewModelScope, so
 * it returns at once, runs on the main dispatcher, and is cancelled when the ViewModel is cleared.
 */
package com.privovio.chipkstockholder.view.main

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.model.customgroup.CustomGroupUseCase
import com.privovio.chipkstockholder.model.inappreview.InAppReviewRequest
import com.privovio.chipkstockholder.model.inappreview.InAppReviewUseCase
import com.privovio.cunstomgroup.model.group.CustomGroupData
import com.privovio.loginlibrary.module.variable.Event
import com.privovio.loginlibrary.module.variable.MutableEvent
import kotlinx.coroutines.launch

/**
 * 主要提供自選股群組的一些使用方法
 *
 */
class MainViewModel(
    private val customGroupUseCase: CustomGroupUseCase,
    private val inAppReviewUseCase: InAppReviewUseCase
) : ViewModel() {

    /**
     * Starts at 0, so observers get the first page before any position is set.
     */
    private val _customGroupPagePosition by lazy {
        MutableLiveData(0)
    }

    /**
     * 自選股群組，移動的位置
     *
     */
    val customGroupPagePosition: LiveData<Int>
        get() = _customGroupPagePosition

    private val _mainTabReSelected by lazy {
        MutableEvent<String>()
    }

    /**
     * 首頁tab重新選取事件監聽
     */
    val mainTabReselected: Event<String>
        get() = _mainTabReSelected

    /**
     * 應用程式內評價會話狀態
     */
    val inAppReviewRequest: LiveData<InAppReviewRequest> by lazy {
        // A 0 ms timeout stops collecting the use case's flow as soon as the last observer goes
        // inactive, and collecting starts again when one becomes active.
        inAppReviewUseCase.shouldRequestInAppReviewFlow.asLiveData(viewModelScope.coroutineContext, 0L)
    }

    /**
     * 設定要移動到自選股群組的位置
     *
     * @param pagePosition [Int]
     */
    fun setCustomGroupPagePosition(pagePosition : Int) {
        viewModelScope.launch {
            // viewModelScope uses the main dispatcher, so assigning value here runs on the main
            // thread.
            _customGroupPagePosition.value = pagePosition
        }
    }

    /**
     * 取得快取的自選股群組
     *
     * @return [List]
     */
    fun getCacheData(): List<CustomGroupData> = customGroupUseCase.getCacheData()

    /**
     * 從伺服器取得最新的自選股群組
     *
     */
    fun fetchCustomGroupFromServer() {
        viewModelScope.launch {
            // Nothing is returned to the caller, and an exception thrown inside this coroutine is
            // not caught here.
            customGroupUseCase.fetchFromServer(isInit = true)
        }
    }

    /**
     * 添加股票進入自選股群組
     *
     * @param docNo [Int]
     * @param commKey [String]
     */
    fun addStockInGroup(docNo : Int, commKey : String) {
        viewModelScope.launch {
            customGroupUseCase.addStockInGroup(docNo, commKey)
        }
    }

    /**
     * 從快取重新整理自選股群組
     */
    fun refreshCustomGroupFromCache() {
        viewModelScope.launch {
            customGroupUseCase.refreshFromCache()
        }
    }


    /**
     * 使用者重新選取首頁tab
     *
     * @param tag [String]
     */
    fun reselectedTab(tag : String) {
        viewModelScope.launch {
            _mainTabReSelected.setValue(tag)
        }
    }

    /**
     * 接受應用程式內評價並要求評價
     *
     * @param activity [Activity]
     */
    fun acceptAndRequestInAppReview(activity: Activity) {
        viewModelScope.launch {
            // These calls run in order in one coroutine, so the review is only requested after
            // acceptance is recorded. If acceptToReview throws, no request is made, and the
            // activity is held until the coroutine ends.
            inAppReviewUseCase.acceptToReview()
            inAppReviewUseCase.requestInAppReview(activity)
        }
    }

    /**
     * 拒絕應用程式內評價
     *
     */
    fun rejectToReview() {
        viewModelScope.launch {
            inAppReviewUseCase.rejectToReview()
        }
    }
}
