/*
 * Sends a nickname change through CommonWeb and publishes the outcome as a ChangeNicknameResponse
 * in LiveData for the profile screen to observe. The call runs in viewModelScope, so it is
 * cancelled together with the ViewModel.
 */
package com.privovio.chipkstockholder.view.more.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.backend2.common.service.CommonWeb
import com.privovio.backend2.common.service.api.changenickname.ChangeNicknameResponse
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val commonWeb: CommonWeb
) : ViewModel() {

    private val _changeNickNameResult = MutableLiveData<ChangeNicknameResponse>()
    val changeNickNameResult: LiveData<ChangeNicknameResponse>
        get() = _changeNickNameResult

    fun changeNickName(nickName: String) {
        viewModelScope.launch {
            commonWeb.changeNickname(nickName)
                .onSuccess {
                    // A null nickname from the server becomes an empty string. A failed call is
                    // reported below as an unsuccessful response, so observers always get a value
                    // and never an exception.
                    _changeNickNameResult.value = ChangeNicknameResponse(
                        isSuccess = it.isSuccess,
                        nickname = it.nickname ?: ""
                    )
                }.onFailure {
                    _changeNickNameResult.value = ChangeNicknameResponse(
                        isSuccess = false,
                        nickname = ""
                    )
                }
        }
    }
}
