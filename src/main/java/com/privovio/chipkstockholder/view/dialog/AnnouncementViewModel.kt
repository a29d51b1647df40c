/*
 * Sends an announcement serial to the backend service in upper case, inside viewModelScope so the
 * call lasts as long as this view model.
 */
package com.privovio.chipkstockholder.view.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.common.service.CommonWeb
import kotlinx.coroutines.launch
import java.util.Locale

class AnnouncementViewModel(
    private val commonWeb: CommonWeb
) : ViewModel() {
    fun postSerial(serial: String) {
        viewModelScope.launch {
            // Locale.ROOT keeps the case mapping the same whatever the device language is.
            val formattedSerial = serial.uppercase(Locale.ROOT)
            commonWeb.invocationSerialNumber(formattedSerial)
        }
    }
}
