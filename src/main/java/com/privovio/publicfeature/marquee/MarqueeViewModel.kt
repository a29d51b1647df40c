package com.privovio.publicfeature.marquee

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The board the [Marquee] shows: none (not enabled) until the use case answers, loaded once per
 * view model; a failure leaves it empty.
 */
class MarqueeViewModel(
    private val useCase: MarqueeAnnouncementUseCase
) : ViewModel() {

    private val _state = MutableStateFlow(MarqueeAnnouncement())
    val state: StateFlow<MarqueeAnnouncement> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            useCase.getMarquee().onSuccess { _state.value = it }
        }
    }
}

/**
 * Builds the [MarqueeViewModel] of [useCase].
 */
class MarqueeViewModelFactory(
    private val useCase: MarqueeAnnouncementUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MarqueeViewModel(useCase) as T
}
