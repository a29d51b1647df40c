/*
 * Fetches the marquee once, when the view model is created, and publishes it as a StateFlow for
 * the fragment to collect. The use case runs on the IO dispatcher and the mapping runs back on
 * viewModelScope's dispatcher. A failed result leaves the state null.
 */
package com.privovio.chipkstockholder.view.marquee

import android.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.publicfeature.marquee.MarqueeAnnouncementUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MarqueeViewModel(
    private val useCase: MarqueeAnnouncementUseCase
) : ViewModel() {

    /**
     * Starts as null and is written at most once, after a successful load.
     */
    private val _state = MutableStateFlow<Marquee?>(null)
    val state: StateFlow<Marquee?> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                useCase.getMarquee()
            }.getOrNull()?.let {
                _state.value = Marquee(
                    isEnable = it.isEnable,
                    contents = it.announcement.map { a ->
                        Marquee.Content(
                            text = a.text,
                            url = a.url
                        )
                    },
                    bgColorInt = runCatching { Color.parseColor(it.backgroundColor) }.getOrNull(),
                    textColorInt = runCatching { Color.parseColor(it.textColor) }.getOrNull(),
                    iconUrl = it.leftIconUrl
                )
            }
        }
    }
}
