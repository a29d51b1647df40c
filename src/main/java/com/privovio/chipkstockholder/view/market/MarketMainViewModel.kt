/*
 * Relays tab reselection to observers. reselectTab launches on viewModelScope and posts the tag
 * into a lazily created MutableEvent, which callers can only read through mainTabReselectEvent.
 */
package com.privovio.chipkstockholder.view.market

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.loginlibrary.module.variable.Event
import com.privovio.loginlibrary.module.variable.MutableEvent
import kotlinx.coroutines.launch

class MarketMainViewModel : ViewModel() {

    private val _mainTabReselectEvent by lazy { MutableEvent<String>() }

    val mainTabReselectEvent: Event<String>
        get() = _mainTabReselectEvent

    fun reselectTab(tag: String) {
        viewModelScope.launch {
            _mainTabReselectEvent.setValue(tag)
        }
    }
}
