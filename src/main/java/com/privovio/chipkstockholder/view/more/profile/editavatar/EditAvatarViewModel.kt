/*
 * Uploads a new avatar image through CommonWeb and exposes the outcome as ChangeAvatarResponse
 * LiveData, which EditAvatarActivity observes to return the new path or to show an error.
 */
package com.privovio.chipkstockholder.view.more.profile.editavatar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.common.service.CommonWeb
import com.privovio.chipkstockholder.model.editavatar.ChangeAvatarResponse
import java.io.File
import kotlinx.coroutines.launch

class EditAvatarViewModel(
    private val commonWeb: CommonWeb
) : ViewModel() {

    //異動頭像回應
    private val _changeAvatarResponse = MutableLiveData<ChangeAvatarResponse>()
    val changeAvatarResponse: LiveData<ChangeAvatarResponse>
        get() = _changeAvatarResponse

    /**
     * 異動頭像
     */
    fun changeHeadImage(file: File) {
        // viewModelScope dispatches on the main thread, so assigning the LiveData value works even
        // when this method is called from an IO coroutine.
        viewModelScope.launch {
            commonWeb
                .changeUserImage(checkOld = false, image = file)
                .onSuccess { response ->
                    _changeAvatarResponse.value =
                        ChangeAvatarResponse(response.isSuccess ?: false, response.imagePath ?: "")
                }.onFailure {
                    _changeAvatarResponse.value = ChangeAvatarResponse(
                        isSuccess = false,
                        newAvatarPath = ""
                    )
                }
        }
    }
}
