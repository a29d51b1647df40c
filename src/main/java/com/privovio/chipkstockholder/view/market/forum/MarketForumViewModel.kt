/*
 * Holds the selected forum tab and exposes it to the fragment as a stock forum type. changeTab
 * writes the tab, and the mapped forumType emits the matching type to active observers.
 */
package com.privovio.chipkstockholder.view.market.forum

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class MarketForumViewModel(private val initTab: ForumTab) : ViewModel() {

    private val _forumTab: MutableLiveData<ForumTab> by lazy {
        MutableLiveData(initTab)
    }

    private val _forumType: LiveData<ForumType.Stock> by lazy {
        _forumTab.map { state ->
            when (state) {
                ForumTab.LATEST -> ForumType.Stock.Latest
                ForumTab.POPULAR -> ForumType.Stock.Popular
                // A null tab also maps to Popular, so observers always get a non-null type.
                null -> ForumType.Stock.Popular
            }
        }
    }

    val forumType: LiveData<ForumType.Stock>
        get() = _forumType

    fun changeTab(type: ForumTab) {
        viewModelScope.launch {
            _forumTab.value = type
        }
    }
}
