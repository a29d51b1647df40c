package com.privovio.chipkstockholder.view.pickstock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.chipkstockholder.model.pickstock.PickStockUseCase
import com.privovio.chipkstockholder.model.pickstock.Switch
import kotlinx.coroutines.launch

/**
 * The pick stock main page: switches every list of the page between the long and the short type.
 */
class PickStockMainViewModel(
    private val pickStockUseCase: PickStockUseCase
) : ViewModel() {

    /**
     * 切換多空類型
     */
    fun switchType(to: Switch.To) {
        viewModelScope.launch {
            pickStockUseCase.switchType(to)
        }
    }
}
