package com.privovio.chipkstockholder.repositoryusecase.remoteconfiglabel.get

import com.privovio.backend2.commonuse.service.CommonUseWeb

/**
 * 取得 remote config 設定的 label
 *
 * @property commonUseWeb CommonUseWeb
 */
class GetRemoteConfigLabelUseCase(
    private val commonUseWeb: CommonUseWeb
) {
    /**
     * CommonUseWeb's Result passes through unchanged, and failures are not unwrapped here.
     */
    suspend operator fun invoke(): Result<String> {
        return commonUseWeb.getRemoteConfigLabel()
    }
}
